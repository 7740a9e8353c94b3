/*
 * Acts as a two-argument function value bound to one CalendarViewModel; each call forwards hour
 * and minute to its setBirthdayReminderTime.
 */
package com.fendato.presentation.calendar

import kotlin.jvm.internal.FunctionReferenceImpl

internal class BirthdayReminderTimeFunction(viewModel: CalendarViewModel) :
    FunctionReferenceImpl(2, viewModel, CalendarViewModel::class.java,
        "setBirthdayReminderTime", "setBirthdayReminderTime(II)V", 0),
    (Int, Int) -> Any? {
    override fun invoke(hour: Int, minute: Int) =
        (receiver as CalendarViewModel).setBirthdayReminderTime(hour, minute)
}
