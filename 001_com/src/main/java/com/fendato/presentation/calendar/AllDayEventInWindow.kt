package com.fendato.presentation.calendar

import kotlinx.datetime.LocalDate

/** An all-day event in the visible window, with its last date. */
private data class AllDayEventInWindow(
    val event: CalendarEvent,
    val startDate: LocalDate,
    val lastDate: LocalDate,
)
