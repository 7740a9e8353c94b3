/*
 * Wraps CalendarViewModel.addCategory as a (String, String) function that forwards the name and
 * hex color as given.
 */
package com.fendato.presentation.calendar

private class AddCategoryRef9_2_1(
    private val viewModel: CalendarViewModel
) : (String, String) -> Unit {
    override fun invoke(name: String, hexColor: String) {
        viewModel.addCategory(name, hexColor)
    }
}
