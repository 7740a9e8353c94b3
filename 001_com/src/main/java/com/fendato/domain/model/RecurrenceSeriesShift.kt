package com.fendato.domain.model

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus

/**
 * Describes how to move every occurrence of a recurring task series.
 */
class RecurrenceSeriesShift(
    val rule: RecurrenceRule,
    val anchor: LocalDate,
    /** Calendar days to add to a regular occurrence. */
    private val shiftDays: Int,
    /** Present only for a multi-day weekly rule whose weekday is replaced. */
    private val onlyShiftedWeekday: DayOfWeek?,
) {
    fun shiftedOccurrenceDate(date: LocalDate): LocalDate {
        val onlyWeekday = onlyShiftedWeekday
        // When a replaced weekday is set, occurrences on other weekdays keep their date. Only
        // those falling on that weekday move by shiftDays.
        if (onlyWeekday != null && date.dayOfWeek != onlyWeekday) return date
        return date.plus(shiftDays, DateTimeUnit.DAY)
    }
}
