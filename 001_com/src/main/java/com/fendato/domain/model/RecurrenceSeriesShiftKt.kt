/*
 * Works out how dragging one occurrence of a recurring task moves its whole series, returning a
 * RecurrenceSeriesShift with the rewritten rule, anchor and shift. Non-weekly rules move by the
 * full day distance. Weekly rules reduce the drag to a weekday change, then either move a
 * single-weekday series or replace only the dragged weekday in a multi-day set.
 */
@file:JvmName("RecurrenceSeriesShiftKt")

package com.fendato.domain.model

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.plus

/**
 * Shifts the entire series by the distance the dragged occurrence was moved
 * to [targetDate].
 */
fun shiftRecurringSeries(
    rule: RecurrenceRule,
    anchor: LocalDate,
    draggedOccurrence: LocalDate,
    targetDate: LocalDate,
): RecurrenceSeriesShift {
    // Signed day count, negative when dragged earlier.
    val delta = draggedOccurrence.daysUntil(targetDate)
    if (rule.frequency != RecurrenceFrequency.WEEKLY) {
        return RecurrenceSeriesShift(
            rule = rule.copy(untilDateString = rule.untilDateString?.shiftedDateString(delta)),
            anchor = anchor.plus(delta, DateTimeUnit.DAY),
            shiftDays = delta,
            onlyShiftedWeekday = null,
        )
    }

    // Weekly rules only move within the week; `%` keeps the sign of the drag,
    // while `mod` wraps the resulting weekday into 1..7.
    val calendarDelta = delta % 7
    val oldDay = draggedOccurrence.dayOfWeek
    // Example: Friday (5) dragged back 10 days gives calendarDelta -3, (5 - 1 - 3).mod(7) + 1 = 2,
    // so Tuesday.
    val newDay = DayOfWeek(((oldDay.isoDayNumber - 1 + calendarDelta).mod(7)) + 1)

    // An empty weekday set stays empty; otherwise the series moves as a whole by calendarDelta.
    if (rule.daysOfWeek.size <= 1) {
        return RecurrenceSeriesShift(
            rule = rule.copy(
                daysOfWeek = if (rule.daysOfWeek.isEmpty()) emptySet() else setOf(newDay),
                untilDateString = rule.untilDateString?.shiftedDateString(calendarDelta),
            ),
            anchor = anchor.plus(calendarDelta, DateTimeUnit.DAY),
            shiftDays = calendarDelta,
            onlyShiftedWeekday = null,
        )
    }

    // If newDay is already in the set, the set shrinks by one.
    val shiftedDays = rule.daysOfWeek - oldDay + newDay
    return RecurrenceSeriesShift(
        rule = rule.copy(
            daysOfWeek = shiftedDays,
            untilDateString = rule.untilDateString?.let {
                // The end date moves later only on forward drags, while backward drags move the
                // anchor earlier instead.
                if (calendarDelta > 0) it.shiftedDateString(calendarDelta) else it
            },
        ),
        anchor = if (calendarDelta < 0) anchor.plus(calendarDelta, DateTimeUnit.DAY) else anchor,
        shiftDays = calendarDelta,
        onlyShiftedWeekday = oldDay,
    )
}

/**
 * Expects an ISO date string, since LocalDate.parse throws on anything else.
 */
private fun String.shiftedDateString(days: Int): String =
    LocalDate.parse(this).plus(days, DateTimeUnit.DAY).toString()
