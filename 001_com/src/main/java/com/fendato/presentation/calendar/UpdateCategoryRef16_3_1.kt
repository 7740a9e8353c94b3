/*
 * Wraps CalendarViewModel.updateCategory as a three-string function that passes the id, name and
 * color through in that order.
 */
package com.fendato.presentation.calendar

private class UpdateCategoryRef16_3_1(
    private val viewModel: CalendarViewModel
) : (String, String, String) -> Unit {
    override fun invoke(id: String, name: String, color: String) {
        viewModel.updateCategory(id, name, color)
    }
}
