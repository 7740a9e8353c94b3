package com.fendato.presentation.calendar

import com.fendato.domain.people.PersonWithDetails
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the next birthday events relative to the date the calendar was opened.
 */
class BirthdayEventsCollector<T>(
    private val downstream: FlowCollector<List<CalendarEvent>>,
    private val viewModel: CalendarViewModel,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The reference date is read on every emission, so any change to todayWhenCalendarOpened
        // applies from the next list.
        downstream.emit(
            nextBirthdayEvents(
                value as List<PersonWithDetails>,
                viewModel.todayWhenCalendarOpened,
            )
        )
    }
}
