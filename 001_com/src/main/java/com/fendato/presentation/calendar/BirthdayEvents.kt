package com.fendato.presentation.calendar

import com.fendato.data.local.room.entity.TaskSource
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.people.BirthdayOnDate
import com.fendato.domain.people.PersonWithDetails
import com.fendato.domain.people.birthdaysInRange

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_birthday_title
import fendato.shared.generated.resources.calendar_birthday_title_turning
import fendato.shared.generated.resources.common_untitled

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus

import org.jetbrains.compose.resources.getString

/**
 * The birthdays falling in the one-year window starting [today], as calendar
 * events, one per person.
 */
internal suspend fun nextBirthdayEvents(
    people: List<PersonWithDetails>,
    today: LocalDate
): List<CalendarEvent> =
    // One entry per person, keeping the first occurrence found.
    birthdaysInRange(people, today, today.plus(1, DateTimeUnit.YEAR))
        .distinctBy { it.personNoteId }
        .map { it.toCalendarEvent() }

/**
 * Synthesizes a calendar event for one birthday, so it can flow through
 * the calendar like a real event.
 *
 * The id is `birthday_<personNoteId>_<year>`.
 */
internal suspend fun BirthdayOnDate.toCalendarEvent(): CalendarEvent {
    // A blank or whitespace-only name falls back to the localized untitled label, so the title is
    // never empty.
    val name = personName.trim().ifEmpty { getString(Res.string.common_untitled) }
    // The age variant is used only when an age is known.
    val title = if (turningAge != null) {
        getString(Res.string.calendar_birthday_title_turning, name, turningAge)
    } else {
        getString(Res.string.calendar_birthday_title, name)
    }
    // The year in the id keeps one person's birthdays in different years distinct. Start millis
    // are midnight in the system zone at call time.
    return CalendarEvent(
        "birthday_${personNoteId}_${date.year}",
        personNoteId,
        title,
        false,
        date.toString(),
        date.toString(),
        date.atStartOfDayIn(TimeZone.currentSystemDefault()).toEpochMilliseconds(),
        "birthdays",
        0,
        TaskSource.DAILY,
        null,
        null,
        null,
        AllDaySpan(1, false),
        birthdayPersonNoteId = personNoteId,
    )
}
