package com.fendato.presentation.calendar

import com.fendato.data.local.room.entity.CalendarTaskEntity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Converts each task entity to a calendar event, skipping tasks that yield none.
 */
class TaskEventsCollector<T>(
    private val downstream: FlowCollector<List<CalendarEvent>>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Values must be CalendarTaskEntity lists; an empty list still emits an empty list
        // downstream.
        downstream.emit((value as List<CalendarTaskEntity>).mapNotNull { task -> task.toCalendarEvent() })
    }
}
