/*
 * Wraps CalendarViewModel.setBirthdayReminderTime as an (Int, Int) function that passes the hour
 * and minute through.
 */
package com.fendato.presentation.calendar

private class SetBirthdayReminderTimeRef16_7_1(
    private val viewModel: CalendarViewModel
) : (Int, Int) -> Unit {
    override fun invoke(hour: Int, minute: Int) {
        viewModel.setBirthdayReminderTime(hour, minute)
    }
}
