/*
 * Acts as a one-argument function value bound to one CalendarViewModel; each call passes the flag
 * to its setBirthdayRemindersOn.
 */
package com.fendato.presentation.calendar

import kotlin.jvm.internal.FunctionReferenceImpl

internal class BirthdayRemindersOnFunction(viewModel: CalendarViewModel) :
    FunctionReferenceImpl(1, viewModel, CalendarViewModel::class.java,
        "setBirthdayRemindersOn", "setBirthdayRemindersOn(Z)V", 0),
    (Boolean) -> Any? {
    override fun invoke(enabled: Boolean) = (receiver as CalendarViewModel).setBirthdayRemindersOn(enabled)
}
