package com.fendato.presentation.calendar

import com.fendato.data.local.room.entity.CalendarTaskEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a flow of task entities to a flow of calendar events.
 */
class TaskEventsFlow(
    private val flow: Flow<List<CalendarTaskEntity>>,
) : Flow<List<CalendarEvent>> {
    override suspend fun collect(collector: FlowCollector<List<CalendarEvent>>) {
        // Each collect wraps the caller's collector in a new collector, so no state is shared
        // between collections.
        flow.collect(TaskEventsCollector(collector))
    }
}
