package com.fendato.presentation.calendar

import androidx.compose.runtime.Composable
import com.fendato.domain.util.search.containsForSearch
import kotlinx.datetime.LocalDate

/** Splits the matching events into those that are still ahead of `today` (and today's own) and
 *  those strictly in the past. */
internal fun searchCalendarEvents(
    events: List<CalendarEvent>,
    categories: List<CalendarCategory>,
    query: String,
    today: LocalDate,
    birthdaysWord: String,
): CalendarSearchResults {
    // If category ids repeat, the last name wins.
    val categoryNames = categories.associate { it.id to it.name }
    // Null fields are skipped, and birthdays also match on birthdaysWord.
    val matches = events.filter { event ->
        listOfNotNull(
            event.text,
            event.description,
            event.url,
            categoryNames[event.categoryId],
            if (event.isBirthday) birthdaysWord else null,
        ).any { it.containsForSearch(query) }
    }
    // ISO yyyy-MM-dd text with four-digit years sorts in date order if dateString uses the same
    // form; today's events count as upcoming.
    val (upcoming, past) = matches.partition { it.dateString >= today.toString() }
    return CalendarSearchResults(
        upcomingEvents = upcoming.sortedBy { it.reminderTimestamp },
        pastEvents = past.sortedByDescending { it.reminderTimestamp },
    )
}

/** The event's full date and its time of day, joined by a middle dot. */
@Composable
internal fun CalendarEvent.searchResultDateLabel(usesTwentyFourHourClock: Boolean): String =
    formatFullDate(LocalDate.parse(dateString)) + " · " + timeOfDayLabel(usesTwentyFourHourClock)

/** The first of the description and URL that matches the query, if any. */
internal fun CalendarEvent.matchingDetail(query: String): String? =
    listOfNotNull(description, url).firstOrNull { it.containsForSearch(query) }
