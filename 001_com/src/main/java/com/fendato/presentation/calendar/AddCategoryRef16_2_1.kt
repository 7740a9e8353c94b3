/*
 * Adapts CalendarViewModel.addCategory into a two-string function value, passing the name and
 * color through unchanged.
 */
package com.fendato.presentation.calendar

private class AddCategoryRef16_2_1(
    private val viewModel: CalendarViewModel
) : (String, String) -> Unit {
    override fun invoke(name: String, color: String) {
        viewModel.addCategory(name, color)
    }
}
