package com.fendato.presentation.calendar

/** Represents the time range of an event in minutes from start of day. */
public data class EventTimeRange(public val startMinuteOfDay: Int, public val durationMinutes: Int) {
    /**
     * Not wrapped at midnight: start 1380 plus duration 120 gives 1500, past a 1440-minute day.
     */
    public val endMinuteOfDay: Int get() = startMinuteOfDay + durationMinutes
}
