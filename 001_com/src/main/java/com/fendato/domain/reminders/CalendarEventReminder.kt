package com.fendato.domain.reminders

import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.DEFAULT_ALL_DAY_REMINDER_HOUR
import com.fendato.domain.model.RecurrenceEngine
import com.fendato.domain.model.RecurrenceRule
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.todayIn

/**
 * Schedules an event's reminder under [eventId]: a timed event at its time, an all-day one at
 * [DEFAULT_ALL_DAY_REMINDER_HOUR] on its first day, or cancels it when the all-day reminder is
 * off. A repeating event is reminded on its next date from today.
 */
fun scheduleEventReminder(
    scheduler: ReminderScheduler,
    eventId: String,
    title: String,
    eventName: String,
    timestampMillis: Long,
    allDay: AllDaySpan?,
    recurrenceRule: RecurrenceRule?,
) {
    if (allDay?.isReminderOn == false) {
        scheduler.cancel(eventId)
        return
    }
    val zone = TimeZone.currentSystemDefault()
    val start = Instant.fromEpochMilliseconds(timestampMillis).toLocalDateTime(zone)
    val time = if (allDay != null) LocalTime(DEFAULT_ALL_DAY_REMINDER_HOUR, 0) else start.time
    val date = recurrenceRule
        ?.let { RecurrenceEngine.nextOrLastOccurrence(it, start.date, Clock.System.todayIn(zone)) { false } }
        ?: start.date
    scheduler.schedule(eventId, title, eventName, LocalDateTime(date, time).toInstant(zone).toEpochMilliseconds())
}
