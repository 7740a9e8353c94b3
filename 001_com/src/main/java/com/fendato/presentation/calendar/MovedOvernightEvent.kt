package com.fendato.presentation.calendar

/**
 * An overnight event moved a number of days later, together with its time range.
 */
public data class MovedOvernightEvent(
    val daysLater: Int,
    val timeRange: EventTimeRange
)
