package com.fendato.presentation.daily

import com.fendato.data.local.room.entity.CalendarTaskEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Passes each emission of the source through a [DateFilteringCollector] for the given date. */
internal class DateFilteringFlow(
    private val source: Flow<List<CalendarTaskEntity>>,
    private val date: String
) : Flow<List<CalendarTaskEntity>> {
    override suspend fun collect(collector: FlowCollector<List<CalendarTaskEntity>>) {
        // Each collect wraps the caller's collector anew, so every collection re-collects the
        // source with its own filter.
        source.collect(DateFilteringCollector(collector, date))
    }
}
