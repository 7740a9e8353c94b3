package com.fendato.presentation.shared.components

import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.number
import kotlinx.datetime.toLocalDateTime

/** A day in the date picker's grid; [month] is 0-based (0 = January). */
internal data class CalendarDate(val year: Int, val month: Int, val day: Int)

/** The local calendar day that holds [millis]. */
internal fun toCalendarDate(millis: Long): CalendarDate {
    val date = Instant.fromEpochMilliseconds(millis).toLocalDateTime(TimeZone.currentSystemDefault()).date
    return CalendarDate(year = date.year, month = date.month.number - 1, day = date.day)
}

/** The start of [date] in the local time zone, in epoch millis. */
internal fun toMillis(date: CalendarDate): Long =
    LocalDate(date.year, date.month + 1, date.day).atStartOfDayIn(TimeZone.currentSystemDefault()).toEpochMilliseconds()
