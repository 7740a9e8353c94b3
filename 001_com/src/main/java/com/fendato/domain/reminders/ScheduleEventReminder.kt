package com.fendato.domain.reminders

import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.DEFAULT_ALL_DAY_REMINDER_HOUR
import com.fendato.domain.model.RecurrenceEngine
import com.fendato.domain.model.RecurrenceRule
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atTime
import kotlinx.datetime.minus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Schedules the next reminder of an event that starts at [timestampMillis], or cancels it when
 * there is none ahead: no time, an all-day event with its reminder off, or a past single event.
 */
fun scheduleEventReminder(
    scheduler: ReminderScheduler,
    eventId: String,
    title: String,
    eventName: String,
    timestampMillis: Long?,
    allDay: AllDaySpan?,
    recurrenceRule: RecurrenceRule?,
) {
    val zone = TimeZone.currentSystemDefault()
    val start = timestampMillis?.let { Instant.fromEpochMilliseconds(it).toLocalDateTime(zone) }
    val at = start?.let {
        nextReminderTime(it.date, reminderTimeOfDay(it.time, allDay), recurrenceRule, Clock.System.now().toEpochMilliseconds(), zone)
    }
    if (at == null) scheduler.cancel(eventId) else scheduler.schedule(eventId, title, eventName, at)
}

/** The time of day a reminder rings: the event's own time, or the all-day hour; null when off. */
internal fun reminderTimeOfDay(eventTime: LocalTime?, allDay: AllDaySpan?): LocalTime? = when {
    allDay == null -> eventTime
    allDay.isReminderOn -> LocalTime(DEFAULT_ALL_DAY_REMINDER_HOUR, 0)
    else -> null
}

/**
 * The first reminder after [nowMillis]: on [anchor] alone, or on each date of [rule] from
 * [anchor] on that [isSkipped] does not rule out. Null when there is none.
 */
internal fun nextReminderTime(
    anchor: LocalDate,
    timeOfDay: LocalTime?,
    rule: RecurrenceRule?,
    nowMillis: Long,
    zone: TimeZone,
    isSkipped: (LocalDate) -> Boolean = { false },
): Long? {
    if (timeOfDay == null) return null
    val yesterday = Instant.fromEpochMilliseconds(nowMillis).toLocalDateTime(zone).date.minus(1, DateTimeUnit.DAY)
    val dates = if (rule == null) sequenceOf(anchor) else RecurrenceEngine.occurrences(rule, anchor)
    return dates.dropWhile { it < yesterday }
        .take(1000)
        .filterNot(isSkipped)
        .map { it.atTime(timeOfDay).toInstant(zone).toEpochMilliseconds() }
        .firstOrNull { it > nowMillis }
}
