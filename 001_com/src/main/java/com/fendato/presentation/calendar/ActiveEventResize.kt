package com.fendato.presentation.calendar

import androidx.compose.ui.geometry.Offset

/** A resize in progress. */
private class ActiveEventResize(
    val event: CalendarEvent,
    val edge: EventResizeEdge,
    /** Starting y of the resize, in column coordinates. */
    val startYInColumn: Float,
    /** Raw pointer position in window coordinates. */
    var pointerInWindow: Offset,
    /** Days the event spans past its start date. */
    val daysAfterStart: Int,
) {
    /**
     * Starts false for every resize and has no other setter here.
     */
    var hasMoved = false
}
