package com.fendato.presentation.calendar

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps a flow of people to a flow of their next birthday events.
 */
class BirthdayEventsFlow(
    private val flow: Flow<List<Any>>,
    private val viewModel: CalendarViewModel,
) : Flow<List<CalendarEvent>> {
    override suspend fun collect(collector: FlowCollector<List<CalendarEvent>>) {
        // The view model is passed on so each emission reads its current todayWhenCalendarOpened.
        flow.collect(BirthdayEventsCollector(collector, viewModel))
    }
}
