package com.fendato.presentation.people

import androidx.compose.runtime.Composable
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.shownOnDateString
import com.fendato.domain.model.PersonDetailBlock
import com.fendato.domain.people.ContactImportProgress
import com.fendato.domain.people.ContactImportResult
import com.fendato.domain.people.PersonBirthday
import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate
import com.fendato.domain.util.time.formatTimeOfDay
import com.fendato.presentation.shared.editor.blockViews.movie.minutesText
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_all_already_in_people
import fendato.shared.generated.resources.people_all_day
import fendato.shared.generated.resources.people_already_in_people
import fendato.shared.generated.resources.people_birthday_with_age
import fendato.shared.generated.resources.people_count
import fendato.shared.generated.resources.people_could_not_add_contacts
import fendato.shared.generated.resources.people_could_not_read_file
import fendato.shared.generated.resources.people_event_count
import fendato.shared.generated.resources.people_event_with_names
import fendato.shared.generated.resources.people_import_added
import fendato.shared.generated.resources.people_import_could_not_add
import fendato.shared.generated.resources.people_import_skipped_already_in_people
import fendato.shared.generated.resources.people_importing_contacts
import fendato.shared.generated.resources.people_importing_contacts_progress
import fendato.shared.generated.resources.people_meta_last_seen
import fendato.shared.generated.resources.people_meta_next
import fendato.shared.generated.resources.people_meta_next_and_last_seen
import fendato.shared.generated.resources.people_meta_no_events
import fendato.shared.generated.resources.people_no_contacts_found
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.number
import kotlinx.datetime.toLocalDateTime
import kotlin.time.Instant
import org.jetbrains.compose.resources.getPluralString
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

// A leap year, so a February 29 birthday still makes a valid date.
private const val LEAP_YEAR_FOR_BIRTHDAY_TEXT = 2000

/** A single detail's searchable line — "label · value". */
@Composable
fun personDetailSearchLine(detail: PersonDetailBlock): String {
    // A blank or whitespace-only label falls back to the kind's display name.
    val label = detail.label?.trim()?.takeIf { it.isNotEmpty() }?.let { shownDetailLabel(it) }
        ?: detail.kind.displayName()
    return "$label · ${detail.value}"
}

/**
 * The first word of a person's name.
 * Null for a blank name.
 */
fun personFirstNameOrNull(title: String): String? =
    title.trim().split(Regex("\\s+")).firstOrNull()?.takeIf { it.isNotEmpty() }

/** The alphabet bucket a person's name files under: its first letter, or "#" for
 *  anything that isn't a letter. */
fun personGroupLetter(title: String): String {
    // An empty or all-whitespace title files under "#".
    val firstChar = title.trim().firstOrNull() ?: return "#"
    // uppercase() returns a String, which can be longer than one character for some letters.
    return if (firstChar.isLetter()) firstChar.uppercase() else "#"
}

/** A one-line summary of an import's outcome. */
suspend fun contactImportMessage(result: ContactImportResult): String {
    val added = result.importedPersonNoteIds.size
    val skipped = result.copiesSkipped
    return when {
        // Order matters. A file that could not be read wins over finding no contacts, and both win
        // over any counts.
        result.couldNotReadFile ->
            getString(Res.string.people_could_not_read_file)
        result.foundNoContacts ->
            getString(Res.string.people_no_contacts_found)
        // When nothing was added but some failed, this message replaces any skipped count.
        added == 0 && result.failures > 0 ->
            getString(Res.string.people_could_not_add_contacts)
        added == 0 ->
            if (skipped == 1) {
                getString(Res.string.people_already_in_people)
            } else {
                getPluralString(Res.plurals.people_all_already_in_people, skipped, skipped)
            }
        else -> {
            // The added count always comes first. Skipped and failed parts are appended only when
            // non-zero.
            val parts = mutableListOf(getPluralString(Res.plurals.people_import_added, added, added))
            if (skipped > 0) parts += getPluralString(Res.plurals.people_import_skipped_already_in_people, skipped, skipped)
            if (result.failures > 0) parts += getPluralString(Res.plurals.people_import_could_not_add, result.failures, result.failures)
            parts.joinToString(", ")
        }
    }
}

/** The line shown while contacts are being imported. */
@Composable
fun importingContactsLabel(progress: ContactImportProgress.Importing): String {
    // A total of zero shows the label without counts rather than "0 of 0".
    return if (progress.totalCount == 0) {
        stringResource(Res.string.people_importing_contacts)
    } else {
        stringResource(Res.string.people_importing_contacts_progress, progress.handledCount, progress.totalCount)
    }
}

@Composable
fun peopleCountLabel(count: Int): String = pluralStringResource(Res.plurals.people_count, count, count)

@Composable
fun eventCountLabel(count: Int): String = pluralStringResource(Res.plurals.people_event_count, count, count)

// ── Dates, as people read them ──────────────────────────────────────────

/** A stored birthday's month+day — year always omitted. */
fun birthdayMonthDay(month: Int, day: Int): String =
    // Any year works — only the rendered month+day are used.
    formatDate(LocalDate(LEAP_YEAR_FOR_BIRTHDAY_TEXT, month, day), DateTextStyle.FULL_MONTH_DAY)

/** Weekday, month and day — adds the year only when the date isn't this year. */
fun weekdayMonthDay(date: LocalDate, today: LocalDate): String {
    // Only the year is compared, so any date outside today's year shows its year.
    val style = if (date.year == today.year) {
        DateTextStyle.SHORT_WEEKDAY_SHORT_MONTH_DAY
    } else {
        DateTextStyle.SHORT_WEEKDAY_SHORT_MONTH_DAY_YEAR
    }
    return formatDate(date, style)
}

/** Month and day — adds the year only when the date isn't this year. */
fun monthDay(date: LocalDate, today: LocalDate): String {
    val style = if (date.year == today.year) {
        DateTextStyle.SHORT_MONTH_DAY
    } else {
        DateTextStyle.SHORT_MONTH_DAY_YEAR
    }
    return formatDate(date, style)
}

/** The date an event is shown on, or null when it has none or it can't be parsed. */
fun eventDate(event: CalendarTaskEntity): LocalDate? =
    event.shownOnDateString()?.let { runCatching { LocalDate.parse(it) }.getOrNull() }

/** The next-event / last-seen line a person's card leads with. */
@Composable
fun personMetaLine(nextEvent: CalendarTaskEntity?, lastEvent: CalendarTaskEntity?, today: LocalDate): String {
    // An event with no parseable date is treated as if there were no event.
    val next = nextEvent?.let { eventDate(it) }
    val last = lastEvent?.let { eventDate(it) }
    return when {
        next != null && last != null ->
            stringResource(Res.string.people_meta_next_and_last_seen, weekdayMonthDay(next, today), monthDay(last, today))
        next != null -> stringResource(Res.string.people_meta_next, weekdayMonthDay(next, today))
        last != null -> stringResource(Res.string.people_meta_last_seen, monthDay(last, today))
        else -> stringResource(Res.string.people_meta_no_events)
    }
}

/**
 * The birthday's month and day; with a known year, also the year and the age on
 * the next birthday.
 */
@Composable
fun birthdayText(birthday: PersonBirthday, today: LocalDate): String {
    val monthDay = birthdayMonthDay(birthday.month, birthday.day)
    val year = birthday.year ?: return monthDay
    // A birthday falling on today counts as not yet had, so the age shown is the one being turned
    // today. For month 3, day 15, year 1990: with today at month 3, day 15 of 2024 it shows 34,
    // and from day 16 it shows 35.
    val alreadyHadBirthdayThisYear =
        birthday.month < today.month.number || (birthday.month == today.month.number && birthday.day < today.day)
    val nextBirthdayYear = if (alreadyHadBirthdayThisYear) today.year + 1 else today.year
    return stringResource(
        Res.string.people_birthday_with_age,
        monthDay,
        year,
        nextBirthdayYear - year,
    )
}

/**
 * The second line of an upcoming-event row: the start time and duration (or "All day"
 * for an all-day event), then "with [names]" for any other people on the same event.
 */
@Composable
fun eventTimeLine(
    event: CalendarTaskEntity,
    otherPeopleNames: List<String>,
    usesTwentyFourHourClock: Boolean,
): String {
    val reminderTimestamp = event.reminderTimestamp
    // All-day takes precedence over any reminder timestamp. A timed event with no timestamp
    // contributes no time parts.
    val timeParts = if (event.isAllDay) {
        listOf(stringResource(Res.string.people_all_day))
    } else if (reminderTimestamp != null) {
        // The start time is read in the device's current time zone.
        val start = Instant.fromEpochMilliseconds(reminderTimestamp)
            .toLocalDateTime(TimeZone.currentSystemDefault())
        listOf(
            formatTimeOfDay(start.hour, start.minute, usesTwentyFourHourClock),
            minutesText(event.durationMinutes),
        )
    } else {
        emptyList()
    }
    val withPart = if (otherPeopleNames.isEmpty()) {
        null
    } else {
        stringResource(Res.string.people_event_with_names, otherPeopleNames.joinToString(", "))
    }
    // With no time parts and no other people, this is an empty string.
    return (timeParts + listOfNotNull(withPart)).joinToString(" · ")
}
