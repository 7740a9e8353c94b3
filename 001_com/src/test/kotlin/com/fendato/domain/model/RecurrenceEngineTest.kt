/*
 * Checks how RecurrenceEngine expands a RecurrenceRule into dates for each frequency, and how it
 * picks a current occurrence. Each test passes a rule, an anchor date and a window to
 * occurrencesBetween, then compares the result with a list built by dates.
 */
package com.fendato.domain.model

import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class RecurrenceEngineTest {
    private fun dates(vararg iso: String) = iso.map(LocalDate::parse)

    @Test
    fun dailyStepsByTheIntervalAndStopsAtTheUntilDate() {
        // Stepping by 3 from 2024-01-01 gives the 1st, 4th, 7th and 10th; the until date itself is
        // included. The window opens a month before the anchor, yet nothing earlier than the
        // anchor appears.
        val rule = RecurrenceRule(RecurrenceFrequency.DAILY, interval = 3, untilDateString = "2024-01-10")
        assertEquals(
            dates("2024-01-01", "2024-01-04", "2024-01-07", "2024-01-10"),
            RecurrenceEngine.occurrencesBetween(rule, LocalDate(2024, 1, 1), LocalDate(2023, 12, 1), LocalDate(2024, 2, 1)),
        )
    }

    @Test
    fun weeklyFallsOnTheChosenDaysOfEveryIntervalWeekButNeverBeforeTheAnchor() {
        // The anchor is Wednesday 2024-01-03: that week's Monday is before it and left out.
        val rule = RecurrenceRule(RecurrenceFrequency.WEEKLY, interval = 2, daysOfWeek = setOf(DayOfWeek.MONDAY, DayOfWeek.FRIDAY))
        // Interval 2 counts weeks from the anchor's week. Week of 1 Jan gives only Friday the 5th,
        // week of 8 Jan is skipped, week of 15 Jan gives the 15th and 19th, and week of 29 Jan
        // gives the 29th, since 2 Feb is past the window end.
        assertEquals(
            dates("2024-01-05", "2024-01-15", "2024-01-19", "2024-01-29"),
            RecurrenceEngine.occurrencesBetween(rule, LocalDate(2024, 1, 3), LocalDate(2024, 1, 1), LocalDate(2024, 1, 31)),
        )
        // With no days given, the rule falls on the anchor's weekday, Wednesday, so the 8–20 Jan
        // window holds the 10th and 17th.
        val onAnchorDay = RecurrenceRule(RecurrenceFrequency.WEEKLY)
        assertEquals(
            dates("2024-01-10", "2024-01-17"),
            RecurrenceEngine.occurrencesBetween(onAnchorDay, LocalDate(2024, 1, 3), LocalDate(2024, 1, 8), LocalDate(2024, 1, 20)),
        )
    }

    @Test
    fun monthlyAndYearlyKeepTheAnchorDayOrTheMonthsLastDay() {
        val monthly = RecurrenceRule(RecurrenceFrequency.MONTHLY)
        // The 31st is cut to each month's last day (Feb 29 in a leap year, Apr 30), yet March
        // returns to the 31st, so the cut is not carried forward.
        assertEquals(
            dates("2024-01-31", "2024-02-29", "2024-03-31", "2024-04-30"),
            RecurrenceEngine.occurrencesBetween(monthly, LocalDate(2024, 1, 31), LocalDate(2024, 1, 1), LocalDate(2024, 4, 30)),
        )
        val yearly = RecurrenceRule(RecurrenceFrequency.YEARLY)
        // A Feb 29 anchor lands on Feb 28 in the non-leap 2025 and on Feb 29 again in 2028.
        assertEquals(
            dates("2025-02-28", "2028-02-29"),
            RecurrenceEngine.occurrencesBetween(yearly, LocalDate(2024, 2, 29), LocalDate(2025, 1, 1), LocalDate(2025, 12, 31)) +
                RecurrenceEngine.occurrencesBetween(yearly, LocalDate(2024, 2, 29), LocalDate(2028, 1, 1), LocalDate(2028, 12, 31)),
        )
    }

    @Test
    fun theCurrentOccurrenceSkipsCancelledDatesAndFallsBackToTheLastOne() {
        val rule = RecurrenceRule(RecurrenceFrequency.DAILY, untilDateString = "2024-01-05")
        val anchor = LocalDate(2024, 1, 1)
        // The lambda marks cancelled dates. On 3 Jan, which is cancelled, the result is the next
        // day, 4 Jan.
        assertEquals(LocalDate(2024, 1, 4), RecurrenceEngine.nextOrLastOccurrence(rule, anchor, LocalDate(2024, 1, 3)) { it == LocalDate(2024, 1, 3) })
        // After the rule ends on 5 Jan, the last date is used; it is cancelled, so the one before
        // it, 4 Jan, is returned.
        assertEquals(LocalDate(2024, 1, 4), RecurrenceEngine.nextOrLastOccurrence(rule, anchor, LocalDate(2024, 3, 1)) { it == LocalDate(2024, 1, 5) })
        // When every date is cancelled, no occurrence is left, and the result is null.
        assertNull(RecurrenceEngine.nextOrLastOccurrence(rule, anchor, LocalDate(2024, 3, 1)) { true })
    }
}
