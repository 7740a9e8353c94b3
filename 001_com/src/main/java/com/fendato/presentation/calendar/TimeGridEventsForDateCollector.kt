package com.fendato.presentation.calendar

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.LocalDate

/**
 * Keeps the events shown on [date] or continuing into it.
 */
class TimeGridEventsForDateCollector<T>(
    private val downstream: FlowCollector<List<CalendarEvent>>,
    private val date: LocalDate,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Either test is enough, so an event that continues into date without being shown on it is
        // kept.
        downstream.emit((value as List<CalendarEvent>).filter { event ->
            date in event.datesShownOn() || event.continuesInto(date)
        })
    }
}
