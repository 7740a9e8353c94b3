package com.fendato.presentation.calendar

import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.domain.people.PersonWithDetails
import com.fendato.domain.people.birthdaysInRange
import kotlinx.datetime.LocalDate

/**
 * The on-screen events for a period: category-toggle filtered tasks, then — when
 * birthdays are shown — the people's birthdays between [firstDate] and [lastDate]
 * appended as events. [invoke] is a suspend operator because converting a birthday
 * to a [CalendarEvent] suspends.
 */
internal class ShownEventsWithBirthdays(
    private val firstDate: LocalDate,
    private val lastDate: LocalDate,
) {
    suspend operator fun invoke(
        taskRows: List<CalendarTaskEntity>,
        visibility: CalendarCategoryVisibility,
        people: List<PersonWithDetails>,
    ): List<CalendarEvent> = buildList {
        // Tasks come first in row order, birthdays after. Rows hidden by visibility, or whose
        // conversion returns null, are dropped.
        addAll(
            taskRows
                .filter { task -> visibility.isEventShown(task) }
                .mapNotNull { it.toCalendarEvent() },
        )
        if (visibility.areBirthdaysShown) {
            // The range is fixed at construction, so one instance covers one period only.
            birthdaysInRange(people, firstDate, lastDate).forEach { add(it.toCalendarEvent()) }
        }
    }
}
