/*
 * Derives display data for a CalendarEvent and builds events from stored CalendarTaskEntity rows.
 * lastShownDate starts from the shown-on date and extends it to the all-day span's last date when
 * there is one. datesShownOn walks forward one day at a time up to that end. Conversion from a row
 * yields null when a required field is missing.
 */
package com.fendato.presentation.calendar

import androidx.compose.runtime.Composable
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.personNoteIdList
import com.fendato.data.local.room.entity.shownOnDateString
import com.fendato.data.local.room.entity.toAllDaySpan
import com.fendato.data.local.room.entity.toRecurrenceRule
import com.fendato.domain.model.lastDate
import com.fendato.domain.util.time.formatTimeOfDay
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_all_day
import kotlin.time.Instant
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toLocalDateTime
import org.jetbrains.compose.resources.stringResource

val CalendarEvent.isBirthday: Boolean get() = birthdayPersonNoteId != null

/** The final date this entry is shown on — [datesShownOn]'s last element, without
 *  building the whole list just to read its end. */
fun CalendarEvent.lastShownDate(): LocalDate {
    val startDate = LocalDate.parse(dateString)
    // With no all-day span, or when lastDate gives null, the event covers only its start date.
    return allDay?.lastDate(startDate) ?: startDate
}

/** Every date from [CalendarEvent.dateString] through [lastShownDate]. */
fun CalendarEvent.datesShownOn(): List<LocalDate> {
    val lastDate = lastShownDate()
    // For a start day D and last date D+2, this yields D, D+1 and D+2. If the last date is before
    // the start, takeWhile stops at once and the list is empty.
    return generateSequence(LocalDate.parse(dateString)) { it.plus(1, DateTimeUnit.DAY) }
        .takeWhile { it <= lastDate }
        .toList()
}

@Composable
fun CalendarEvent.timeOfDayLabel(usesTwentyFourHourClock: Boolean): String {
    if (allDay != null) return stringResource(Res.string.calendar_all_day)
    // The reminder instant is read in the device's current zone, so the label follows zone
    // changes.
    val time = Instant.fromEpochMilliseconds(reminderTimestamp).toLocalDateTime(TimeZone.currentSystemDefault())
    return formatTimeOfDay(time.hour, time.minute, usesTwentyFourHourClock)
}

/** `null` when the row has no reminder timestamp, no target date or no shown-on date. */
fun CalendarTaskEntity.toCalendarEvent(): CalendarEvent? {
    // If any of these three values is missing, the whole row becomes null, so callers must skip
    // it.
    val reminder = reminderTimestamp ?: return null
    val occurrenceDate = targetDate ?: return null
    val shownOnDate = shownOnDateString() ?: return null
    // The shown-on date becomes dateString and targetDate stays as occurrenceDateString.
    // birthdayPersonNoteId is left null, so events built here never count as birthdays.
    return CalendarEvent(
        blockId = blockId,
        noteId = noteId,
        text = text,
        isChecked = isChecked,
        dateString = shownOnDate,
        occurrenceDateString = occurrenceDate,
        reminderTimestamp = reminder,
        categoryId = categoryId,
        durationMinutes = durationMinutes,
        sourceType = sourceType,
        url = url,
        description = description,
        recurrenceRule = toRecurrenceRule(),
        allDay = toAllDaySpan(),
        personNoteIds = personNoteIdList(),
    )
}
