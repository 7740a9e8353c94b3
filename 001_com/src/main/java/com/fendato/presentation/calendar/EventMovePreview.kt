package com.fendato.presentation.calendar

import kotlinx.datetime.LocalDate

/**
 * Where a dragged [event] would land: [targetDate] and [timeRange], or the all-day band when
 * [becomesAllDay].
 */
internal data class EventMovePreview(
    val event: CalendarEvent,
    val targetDate: LocalDate,
    val timeRange: EventTimeRange,
    val becomesAllDay: Boolean = false,
)
