package com.fendato.presentation.calendar

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.unit.IntSize

/**
 * A move in progress, bound to the one pointer in pointerId; grab offset and card size are fixed
 * at drag start.
 */
class ActiveEventMove(
    val event: CalendarEvent,
    val pointerId: PointerId,
    val startPointerMinuteOfDay: Float,
    val hourHeightPx: Float,
    /** Offset inside the card where the pointer grabbed it. */
    val grabOffsetInCard: Offset,
    /** Size of the card at drag start. */
    val cardSize: IntSize,
    /** True when the drag started on the all-day strip. */
    val startedInAllDayStrip: Boolean = false,
    /**
     * Days the all-day source spans past its start date. 0 for timed sources.
     */
    val daysAfterStart: Int = 0,
)
