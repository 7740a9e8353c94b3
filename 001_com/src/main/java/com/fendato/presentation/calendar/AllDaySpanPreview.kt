package com.fendato.presentation.calendar

import kotlinx.datetime.LocalDate

data class AllDaySpanPreview(
    val event: CalendarEvent,
    val startDate: LocalDate,
    val lengthInDays: Int,
    /**
     * True while the event is dragged onto the timed grid below.
     */
    val dropsIntoTimeline: Boolean = false,
) {
    /**
     * Compares startDate's ISO text to dateString; a null allDay makes this false.
     */
    val isUnchanged: Boolean
        get() = startDate.toString() == event.dateString &&
            lengthInDays == event.allDay?.lengthInDays
}
