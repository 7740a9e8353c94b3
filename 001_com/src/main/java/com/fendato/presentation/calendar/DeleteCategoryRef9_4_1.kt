/*
 * Wraps CalendarViewModel.deleteCategory as a one-argument function that forwards the id.
 */
package com.fendato.presentation.calendar

private class DeleteCategoryRef9_4_1(
    private val viewModel: CalendarViewModel
) : (String) -> Unit {
    override fun invoke(id: String) {
        viewModel.deleteCategory(id)
    }
}
