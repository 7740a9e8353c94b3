package com.fendato.presentation.calendar

import com.fendato.domain.util.time.FirstDayOfWeekPreference

/**
 * Forwards the chosen first-day-of-week preference unchanged to the view model.
 */
private class SetFirstDayOfWeekPreferenceRef16_1_1(
    private val viewModel: CalendarViewModel
) : (FirstDayOfWeekPreference) -> Unit {
    override fun invoke(preference: FirstDayOfWeekPreference) {
        viewModel.setFirstDayOfWeekPreference(preference)
    }
}
