package com.fendato.data.local.room.entity

import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.RecurrenceRule
import com.fendato.domain.model.isoDayNumberToDayOfWeek
import com.fendato.domain.model.lastDate
import kotlin.time.Instant
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime

/** The repeat rule of this row, or null when it does not repeat. */
fun CalendarTaskEntity.toRecurrenceRule(): RecurrenceRule? {
    val frequency = recurrenceFrequency ?: return null
    return RecurrenceRule(
        frequency = frequency,
        interval = recurrenceInterval,
        daysOfWeek = recurrenceDaysOfWeek.orEmpty().split(",")
            .mapNotNull { isoDayNumberToDayOfWeek(it.trim().toIntOrNull()) }
            .toSet(),
        untilDateString = recurrenceUntil,
    )
}

/** The all-day span of this row, or null for a timed or floating task. */
fun CalendarTaskEntity.toAllDaySpan(): AllDaySpan? =
    if (isAllDay) AllDaySpan(lengthInDays = allDayLengthInDays, isReminderOn = isAllDayReminderOn) else null

/** The person note ids tagged on this row, from its comma-separated column. */
fun CalendarTaskEntity.personNoteIdList(): List<String> =
    personNoteIds.orEmpty().split(",").filter { it.isNotBlank() }

/**
 * The date this row is shown on: a timed task's reminder day in the system zone, otherwise its
 * target date, or the day an occurrence moved with "This event" was moved to (its target date
 * stays the occurrence date).
 */
fun CalendarTaskEntity.shownOnDateString(): String? {
    val reminder = reminderTimestamp
    if (isAllDay || reminder == null) return movedToDate ?: targetDate
    return Instant.fromEpochMilliseconds(reminder).toLocalDateTime(TimeZone.currentSystemDefault()).date.toString()
}

/** Every date from [shownOnDateString] through the last day of its all-day span. */
fun CalendarTaskEntity.datesShownOn(): List<LocalDate> {
    val start = shownOnDateString()?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: return emptyList()
    val last = toAllDaySpan()?.lastDate(start) ?: start
    return generateSequence(start) { it.plus(1, DateTimeUnit.DAY) }.takeWhile { it <= last }.toList()
}
