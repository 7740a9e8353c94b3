/*
 * Merges one-off events from the full task list with repeating occurrences from the near-today
 * list, keeping only rows that carry person note ids, and passes the instant through unchanged.
 */
package com.fendato.domain.people

import com.fendato.data.local.room.entity.CalendarTaskEntity
import kotlin.time.Instant

internal class EventsAndOccurrences {

    // Picks out non-repeating events and repeating occurrences that are linked to people,
    // paired with the given instant.
    @Suppress("RedundantSuspendModifier")
    suspend operator fun invoke(
        allEvents: List<CalendarTaskEntity>,
        occurrencesNearToday: List<CalendarTaskEntity>,
        beforeInstant: Instant
    ): Pair<List<CalendarTaskEntity>, Instant> {

        // A repeating event's base row is dropped here, so each repeat appears only through its
        // dated occurrences in the second list.
        val oneOffEvents =
            allEvents.filter { event -> event.recurrenceFrequency == null && event.personNoteIds != null }

        val repeatingOccurrences =
            occurrencesNearToday.filter { occurrence ->
                occurrence.recurrenceFrequency != null && occurrence.personNoteIds != null
            }

        val events = oneOffEvents + repeatingOccurrences

        return Pair(events, beforeInstant)
    }
}
