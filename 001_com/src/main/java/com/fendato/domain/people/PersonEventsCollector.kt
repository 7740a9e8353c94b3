/*
 * Works out one person's events from each events-and-instant pair and emits the result downstream,
 * once per upstream pair.
 */
package com.fendato.domain.people

import com.fendato.data.local.room.entity.CalendarTaskEntity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.TimeZone
import kotlin.time.Instant

internal class PersonEventsCollector(
    private val downstream: FlowCollector<EventsWithPerson>,
    private val personNoteId: String
) : FlowCollector<Pair<List<CalendarTaskEntity>, Instant>> {

    override suspend fun emit(value: Pair<List<CalendarTaskEntity>, Instant>) {
        val (events, beforeInstant) = value
        // The time zone is read on every emission, so a change of system zone takes effect with
        // the next pair.
        val person = eventsWithPerson(
            personNoteId,
            events,
            beforeInstant,
            TimeZone.currentSystemDefault()
        )
        downstream.emit(person)
    }
}
