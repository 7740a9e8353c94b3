package com.fendato.presentation.calendar

/**
 * Represents a positioned event with column position information.
 */
public data class PositionedEvent(
    public val event: CalendarEvent,
    public val columnIndex: Int,
    public val columnCount: Int
)
