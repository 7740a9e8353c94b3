package com.fendato.presentation.calendar

/**
 * Forwards the category id unchanged to the view model's visibility toggle.
 */
private class ToggleCategoryVisibilityRef12_2(
    private val viewModel: CalendarViewModel
) : (String) -> Unit {
    override fun invoke(categoryId: String) {
        viewModel.toggleCategoryVisibility(categoryId)
    }
}
