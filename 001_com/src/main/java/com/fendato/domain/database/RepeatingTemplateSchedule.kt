package com.fendato.domain.database

import com.fendato.domain.model.DatabaseRepeatFrequency
import com.fendato.domain.model.DatabaseTemplateRepeat
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.minus
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Clock

/** Tells the repeating-template row creator that a template's schedule changed. */
object RepeatingTemplateSchedule {
    private val _changes = MutableSharedFlow<Unit>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** Emits each time a schedule changes, so the creator looks again before its next due time. */
    val changes: SharedFlow<Unit> = _changes.asSharedFlow()

    fun notifyChanged() {
        _changes.tryEmit(Unit)
    }
}

/** The date and time now in this device's time zone. */
fun localNow(): LocalDateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())

/** Today in this device's time zone. */
fun todayInThisTimeZone(): LocalDate = localNow().date

/** Milliseconds from now until this local time; negative once it has passed. */
fun LocalDateTime.millisecondsUntil(): Long =
    toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds() - Clock.System.now().toEpochMilliseconds()

/**
 * A new rule starting today. Only times after [now] make rows, so a start of day or a time
 * already past today first makes a row on the next due day.
 */
fun repeatStartingNow(
    frequency: DatabaseRepeatFrequency,
    isoDaysOfWeek: List<Int>,
    time: LocalTime?,
    now: LocalDateTime,
): DatabaseTemplateRepeat =
    DatabaseTemplateRepeat(frequency = frequency, startsOn = now.date, isoDaysOfWeek = isoDaysOfWeek, time = time)
        .passedOverUntil(now)

/**
 * This rule at [time] (null: the start of the day). Due times up to [now] make no row, but a
 * time later today does, even when today's earlier time was passed over.
 */
fun DatabaseTemplateRepeat.withTime(time: LocalTime?, now: LocalDateTime): DatabaseTemplateRepeat =
    copy(time = time, lastCreatedOn = null).passedOverUntil(now)

private fun DatabaseTemplateRepeat.passedOverUntil(now: LocalDateTime): DatabaseTemplateRepeat =
    latestDueDate(now)?.let { copy(lastCreatedOn = it) } ?: this

/** When a row is due on [date], or null when the rule makes no row that day. */
private fun DatabaseTemplateRepeat.dueTimeOn(date: LocalDate): LocalDateTime? {
    if (date < startsOn) return null
    val isDue = when (frequency) {
        DatabaseRepeatFrequency.DAILY -> true
        DatabaseRepeatFrequency.WEEKDAYS -> date.dayOfWeek != DayOfWeek.SATURDAY && date.dayOfWeek != DayOfWeek.SUNDAY
        DatabaseRepeatFrequency.WEEKLY ->
            date.dayOfWeek.isoDayNumber in isoDaysOfWeek.ifEmpty { listOf(startsOn.dayOfWeek.isoDayNumber) }
        // In a month too short for the start's day, the row comes on the month's last day.
        DatabaseRepeatFrequency.MONTHLY -> date.day == startsOn.day ||
            (date.day < startsOn.day && date.plus(1, DateTimeUnit.DAY).day == 1)
    }
    return if (isDue) LocalDateTime(date, time ?: LocalTime(0, 0)) else null
}

/** The latest day up to [now] whose row is due, or null when none is due since the start. */
private fun DatabaseTemplateRepeat.latestDueDate(now: LocalDateTime): LocalDate? =
    generateSequence(now.date) { it.minus(1, DateTimeUnit.DAY) }
        .takeWhile { it >= startsOn }
        .take(DAYS_SEARCHED)
        .firstOrNull { date -> dueTimeOn(date)?.let { it <= now } == true }

/** The day whose row is due by [now] and not made yet, or null. */
fun DatabaseTemplateRepeat.dateToCreateAt(now: LocalDateTime): LocalDate? =
    latestDueDate(now)?.takeIf { date -> lastCreatedOn.let { it == null || date > it } }

/** The first due time after [now], or null when none comes within a year. */
fun DatabaseTemplateRepeat.nextDueTimeAfter(now: LocalDateTime): LocalDateTime? =
    generateSequence(now.date) { it.plus(1, DateTimeUnit.DAY) }
        .take(DAYS_SEARCHED)
        .firstNotNullOfOrNull { date -> dueTimeOn(date)?.takeIf { it > now } }

private const val DAYS_SEARCHED = 400
