/*
 * Collecting this flow collects the source through an EventsWithEachPersonCollector. Nothing runs
 * until collect is called, and each collect restarts the source.
 */
package com.fendato.domain.people

import com.fendato.data.local.room.entity.CalendarTaskEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.time.Instant

internal class EventsWithEachPersonFlow(
    private val source: Flow<Pair<List<CalendarTaskEntity>, Instant>>
) : Flow<Map<String, EventsWithPerson>> {

    override suspend fun collect(collector: FlowCollector<Map<String, EventsWithPerson>>) =
        source.collect(EventsWithEachPersonCollector(collector))
}
