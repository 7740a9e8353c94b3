/*
 * Adapts CalendarViewModel.toggleSidePanel into a no-argument callback that takes no input.
 */
package com.fendato.presentation.calendar

private class ToggleSidePanelRef5_2_1_3_1(
    private val viewModel: CalendarViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleSidePanel()
    }
}
