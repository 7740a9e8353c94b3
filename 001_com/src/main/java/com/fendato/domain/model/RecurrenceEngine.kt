package com.fendato.domain.model

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.plus

/**
 * Expands a [RecurrenceRule] into the dates of its series. The series starts at its anchor (the
 * task's own date) and never has a date before it; it ends with the rule's until date, inclusive.
 *
 * - DAILY: every `interval` days from the anchor.
 * - WEEKLY: every `interval` weeks (Monday to Sunday, counted from the anchor's week), on each of
 *   `daysOfWeek`, or on the anchor's weekday when none are given.
 * - MONTHLY / YEARLY: every `interval` months / years on the anchor's day, moved back to the last
 *   day of a month that lacks it (the 31st gives the 30th in April, February 29 gives the 28th).
 */
object RecurrenceEngine {
    /** How many dates after today [nextOrLastOccurrence] looks through for one not cancelled. */
    private const val MAX_SKIPPED_OCCURRENCES = 1000

    /** Every date of the series, in order. Endless when the rule has no until date. */
    fun occurrences(rule: RecurrenceRule, anchor: LocalDate): Sequence<LocalDate> {
        val interval = rule.interval.coerceAtLeast(1)
        val until = rule.untilDateString?.let { LocalDate.parse(it) }
        val dates = when (rule.frequency) {
            RecurrenceFrequency.DAILY -> generateSequence(0) { it + interval }.map { anchor.plus(it, DateTimeUnit.DAY) }
            RecurrenceFrequency.WEEKLY -> {
                val weekStart = anchor.plus(1 - anchor.dayOfWeek.isoDayNumber, DateTimeUnit.DAY)
                val dayOffsets = rule.daysOfWeek.ifEmpty { setOf(anchor.dayOfWeek) }.map { it.isoDayNumber - 1 }.sorted()
                generateSequence(0) { it + interval * 7 }
                    .flatMap { week -> dayOffsets.map { weekStart.plus(week + it, DateTimeUnit.DAY) } }
                    .dropWhile { it < anchor }
            }
            RecurrenceFrequency.MONTHLY -> generateSequence(0) { it + interval }.map { anchor.plus(it, DateTimeUnit.MONTH) }
            RecurrenceFrequency.YEARLY -> generateSequence(0) { it + interval }.map { anchor.plus(it, DateTimeUnit.YEAR) }
        }
        return if (until == null) dates else dates.takeWhile { it <= until }
    }

    /** The dates of the series from [from] to [to], both inclusive. */
    fun occurrencesBetween(rule: RecurrenceRule, anchor: LocalDate, from: LocalDate, to: LocalDate): List<LocalDate> =
        occurrences(rule, anchor).dropWhile { it < from }.takeWhile { it <= to }.toList()

    /**
     * The series' current date: its first date from [today] on that [isCancelled] doesn't rule out,
     * or, when the series has none left, its last such date before [today]. Null when there is neither.
     */
    fun nextOrLastOccurrence(
        rule: RecurrenceRule,
        anchor: LocalDate,
        today: LocalDate,
        isCancelled: (LocalDate) -> Boolean,
    ): LocalDate? {
        val dates = occurrences(rule, anchor)
        return dates.dropWhile { it < today }.take(MAX_SKIPPED_OCCURRENCES).firstOrNull { !isCancelled(it) }
            ?: dates.takeWhile { it < today }.lastOrNull { !isCancelled(it) }
    }
}
