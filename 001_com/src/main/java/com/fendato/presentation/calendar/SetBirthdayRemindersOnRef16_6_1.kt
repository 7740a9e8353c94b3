/*
 * Exposes CalendarViewModel.setBirthdayRemindersOn as a (Boolean) -> Unit callback that forwards
 * the enabled flag unchanged.
 */
package com.fendato.presentation.calendar

private class SetBirthdayRemindersOnRef16_6_1(
    private val viewModel: CalendarViewModel
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setBirthdayRemindersOn(enabled)
    }
}
