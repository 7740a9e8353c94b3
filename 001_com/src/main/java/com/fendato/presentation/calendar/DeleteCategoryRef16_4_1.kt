/*
 * Exposes CalendarViewModel.deleteCategory as a (String) -> Unit callback that takes a category
 * id.
 */
package com.fendato.presentation.calendar

private class DeleteCategoryRef16_4_1(
    private val viewModel: CalendarViewModel
) : (String) -> Unit {
    override fun invoke(categoryId: String) {
        viewModel.deleteCategory(categoryId)
    }
}
