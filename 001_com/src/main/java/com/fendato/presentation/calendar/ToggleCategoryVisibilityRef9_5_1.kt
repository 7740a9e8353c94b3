/*
 * Wraps CalendarViewModel.toggleCategoryVisibility as a one-argument function that forwards the
 * given id.
 */
package com.fendato.presentation.calendar

private class ToggleCategoryVisibilityRef9_5_1(
    private val viewModel: CalendarViewModel
) : (String) -> Unit {
    override fun invoke(id: String) {
        viewModel.toggleCategoryVisibility(id)
    }
}
