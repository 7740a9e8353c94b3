/*
 * Turns each events-and-instant pair into a map from every person note id found in the events to
 * that person's events, then emits the map downstream.
 */
package com.fendato.domain.people

import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.personNoteIdList
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.TimeZone
import kotlin.time.Instant

internal class EventsWithEachPersonCollector(
    private val downstream: FlowCollector<Map<String, EventsWithPerson>>
) : FlowCollector<Pair<List<CalendarTaskEntity>, Instant>> {

    override suspend fun emit(value: Pair<List<CalendarTaskEntity>, Instant>) {
        val (events, beforeInstant) = value
        // The set drops ids shared by several events, so each person is computed once; an empty
        // event list yields an empty map.
        val personNoteIds = events.flatMap { event -> event.personNoteIdList() }.toSet()
        val result =
            personNoteIds.associateWith { personNoteId ->
                eventsWithPerson(
                    personNoteId,
                    events,
                    beforeInstant,
                    TimeZone.currentSystemDefault()
                )
            }
        downstream.emit(result)
    }
}
