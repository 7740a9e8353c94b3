package com.fendato.domain.repository

import com.fendato.domain.model.RecurrenceSeriesShift

import kotlinx.datetime.LocalDate

/**
 * Orders occurrences whose date is moved by the shift before those it leaves
 * in place.
 */
class ShiftedExceptionOrder<T>(
    private val shift: RecurrenceSeriesShift,
) : Comparator<Pair<T, LocalDate>> {
    override fun compare(a: Pair<T, LocalDate>, b: Pair<T, LocalDate>): Int {
        val aMoved = shift.shiftedOccurrenceDate(a.second) != a.second
        val bMoved = shift.shiftedOccurrenceDate(b.second) != b.second
        // Reversed because false sorts before true, so moved dates come first. Ties give 0, and a
        // stable sort keeps their order.
        return compareValues(bMoved, aMoved)
    }
}
