/*
 * The single-person version of the map flow: collecting it collects the source through a
 * PersonEventsCollector bound to the given note id.
 */
package com.fendato.domain.people

import com.fendato.data.local.room.entity.CalendarTaskEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.time.Instant

internal class PersonEventsFlow(
    private val source: Flow<Pair<List<CalendarTaskEntity>, Instant>>,
    private val personNoteId: String
) : Flow<EventsWithPerson> {

    override suspend fun collect(collector: FlowCollector<EventsWithPerson>) =
        source.collect(PersonEventsCollector(collector, personNoteId))
}
