package com.fendato.presentation.calendar

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.LocalDate

/**
 * Maps a shared calendar event flow to the events shown in the time grid for [date].
 */
internal class TimeGridEventsForDateFlow(
    private val flow: Flow<List<CalendarEvent>>,
    private val date: LocalDate,
) : Flow<List<CalendarEvent>> {

    /**
     * Each collect subscribes to the upstream flow again and wraps the downstream collector, so
     * every upstream list passes through the per-date collector first.
     */
    override suspend fun collect(collector: FlowCollector<List<CalendarEvent>>) {
        flow.collect(TimeGridEventsForDateCollector(downstream = collector, date = date))
    }
}
