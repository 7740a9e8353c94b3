package com.fendato.presentation.calendar

import com.fendato.data.local.room.entity.CalendarTaskEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Surfaces the [CalendarEvent] backing one timeblock, recomputed whenever the
 * watched tasks change; emits null when no task belongs to the block.
 */
internal class EventForBlockFlow(
    private val source: Flow<List<CalendarTaskEntity>>,
    private val blockId: String,
) : Flow<CalendarEvent?> {

    override suspend fun collect(collector: FlowCollector<CalendarEvent?>) {
        // Emits once per source list, even when unchanged. If several tasks share the block, the
        // first in list order wins; a null conversion also emits null.
        source.collect { tasks ->
            collector.emit(tasks.firstOrNull { it.blockId == blockId }?.toCalendarEvent())
        }
    }
}
