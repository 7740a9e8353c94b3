package com.fendato.presentation.calendar

/**
 * The occurrence event being resized and the range currently shown while resizing.
 */
internal data class EventResizePreview(
    val event: CalendarEvent,
    val timeRange: EventTimeRange,
)
