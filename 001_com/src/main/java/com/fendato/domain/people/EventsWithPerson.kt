package com.fendato.domain.people

import com.fendato.data.local.room.entity.CalendarTaskEntity

/**
 * Holds the calendar tasks for one person, split into upcoming and past lists.
 */
data class EventsWithPerson(
    val upcoming: List<CalendarTaskEntity>,
    val past: List<CalendarTaskEntity>
)
