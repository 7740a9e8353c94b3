package com.fendato.presentation.daily

import com.fendato.data.local.room.entity.CalendarTaskEntity
import kotlinx.coroutines.flow.FlowCollector

/** Drops tasks whose note and target date are both the given date, then keeps one task per block. */
internal class DateFilteringCollector(
    private val downstream: FlowCollector<List<CalendarTaskEntity>>,
    private val date: String
) : FlowCollector<List<CalendarTaskEntity>> {
    override suspend fun emit(value: List<CalendarTaskEntity>) {
        // Filtering runs before distinctBy, so a dropped task never hides a later task with the
        // same blockId; the first remaining one wins.
        downstream.emit(value.filterNot { it.noteId == date && it.targetDate == date }.distinctBy { it.blockId })
    }
}
