package com.fendato.domain.people

import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.datesShownOn
import com.fendato.data.local.room.entity.personNoteIdList
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Instant

/**
 * Holds the calendar tasks for one person, split into upcoming and past lists.
 */
data class EventsWithPerson(
    val upcoming: List<CalendarTaskEntity>,
    val past: List<CalendarTaskEntity>
)

/** Milliseconds in one minute. */
private const val MILLIS_PER_MINUTE = 60_000L

/**
 * Split the events that tag [personNoteId] into upcoming and past.
 *
 * Upcoming whenever the instance is still ahead (its last day today or
 * later, or, for a timed one, still running); past otherwise. Upcoming
 * ones are sorted by start, earliest first and one per block; past ones
 * latest first.
 */
fun eventsWithPerson(
    personNoteId: String,
    eventsAndOccurrences: List<CalendarTaskEntity>,
    now: Instant,
    timeZone: TimeZone,
): EventsWithPerson {
    // Day boundaries follow the given zone, not UTC.
    val today = now.toLocalDateTime(timeZone).date
    val tagged = eventsAndOccurrences.filter { personNoteId in it.personNoteIdList() }
    val (upcoming, past) = tagged.partition { isStillAhead(it, now, today) }
    // Sorting before distinctBy keeps each block's earliest upcoming instance. Instances with no
    // start sort last in both lists.
    return EventsWithPerson(
        upcoming = upcoming
            .sortedWith(compareBy(nullsLast()) { startMillisOf(it, timeZone) })
            .distinctBy { it.blockId },
        past = past.sortedByDescending { startMillisOf(it, timeZone) },
    )
}

/** True while the instance hasn't finished — the past/upcoming split. */
private fun isStillAhead(event: CalendarTaskEntity, now: Instant, today: LocalDate): Boolean =
    when {
        // All-day events compare their last shown day, so a multi-day event stays upcoming through
        // its final day. One with no shown days counts as upcoming.
        event.isAllDay -> (event.datesShownOn().lastOrNull() ?: return true) >= today
        // A timed instance is still ahead until its end.
        event.reminderTimestamp != null ->
            event.reminderTimestamp + event.durationMinutes * MILLIS_PER_MINUTE > now.toEpochMilliseconds()
        // A floating task has no time of day — it stays with its day.
        event.targetDate != null ->
            (runCatching { LocalDate.parse(event.targetDate) }.getOrNull() ?: return true) >= today
        else -> true
    }

/**
 * A timed start wins over the target date. A date-only task starts at midnight in the zone. An
 * unparsable date gives null.
 */
private fun startMillisOf(event: CalendarTaskEntity, timeZone: TimeZone): Long? =
    event.reminderTimestamp
        ?: event.targetDate
            ?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            ?.atStartOfDayIn(timeZone)
            ?.toEpochMilliseconds()
