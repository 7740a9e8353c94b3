package com.fendato.presentation.calendar

/** One laid-out all-day event on the strip: a bar over a contiguous range of columns. */
data class AllDayBar(
    val event: CalendarEvent,
    val firstColumn: Int,
    val lastColumn: Int,
    val row: Int,
    /** True when the event starts before the visible window. */
    val startsBeforeWindow: Boolean,
    /** True when the event ends after the visible window. */
    val endsAfterWindow: Boolean,
)
