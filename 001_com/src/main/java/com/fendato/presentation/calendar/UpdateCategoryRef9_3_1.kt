/*
 * Exposes CalendarViewModel.updateCategory as an (id, name, hexColor) callback that forwards the
 * arguments in the same order.
 */
package com.fendato.presentation.calendar

private class UpdateCategoryRef9_3_1(
    private val viewModel: CalendarViewModel
) : (String, String, String) -> Unit {
    override fun invoke(id: String, name: String, hexColor: String) {
        viewModel.updateCategory(id, name, hexColor)
    }
}
