/*
 * Forwards a chosen CalendarViewMode to CalendarViewModel.setViewMode as a one-argument function
 * value.
 */
package com.fendato.presentation.calendar

private class SetViewModeRef5_2_1_2_1(
    private val viewModel: CalendarViewModel
) : (CalendarViewMode) -> Unit {
    override fun invoke(mode: CalendarViewMode) {
        viewModel.setViewMode(mode)
    }
}
