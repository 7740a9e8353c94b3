/*
 * Checks when a repeating template is due. nextDueTimeAfter gives the next due moment after a
 * given time. dateToCreateAt gives the date whose row should be made at a time, or null when none
 * is due. repeatStartingNow and withTime take the current time, so a due moment that passed before
 * the rule started makes no row.
 */
package com.fendato.domain.database

import com.fendato.domain.model.DatabaseRepeatFrequency
import com.fendato.domain.model.DatabaseTemplateRepeat
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class RepeatingTemplateScheduleTest {
    // A Wednesday.
    private val wednesdayMorning = LocalDateTime(2025, 1, 15, 10, 0)

    @Test
    fun weeklyRuleStartedAfterTodaysStartMakesItsFirstRowOnTheNextChosenDay() {
        // Day numbers 1 and 3 are Monday and Wednesday. Today's Wednesday fell due at midnight,
        // before the rule started at 10:00, so the first row comes on Monday the 20th.
        val repeat = repeatStartingNow(DatabaseRepeatFrequency.WEEKLY, listOf(1, 3), null, wednesdayMorning)

        assertNull(repeat.dateToCreateAt(wednesdayMorning))
        val next = repeat.nextDueTimeAfter(wednesdayMorning)
        assertEquals(LocalDateTime(2025, 1, 20, 0, 0), next)
        assertEquals(LocalDate(2025, 1, 20), repeat.dateToCreateAt(LocalDateTime(2025, 1, 20, 0, 5)))
    }

    @Test
    fun aTimeLaterTodayStillMakesTodaysRowAndOnlyOnce() {
        val repeat = repeatStartingNow(DatabaseRepeatFrequency.DAILY, emptyList(), null, wednesdayMorning)
            .withTime(LocalTime(18, 0), wednesdayMorning)
        val evening = LocalDateTime(2025, 1, 15, 18, 0)

        assertNull(repeat.dateToCreateAt(LocalDateTime(2025, 1, 15, 17, 59)))
        assertEquals(LocalDate(2025, 1, 15), repeat.dateToCreateAt(evening))
        // Recording today in lastCreatedOn prevents a second row for the same date.
        assertNull(repeat.copy(lastCreatedOn = LocalDate(2025, 1, 15)).dateToCreateAt(evening))
    }

    @Test
    fun monthlyRuleOnTheThirtyFirstFallsOnTheLastDayOfShorterMonths() {
        val repeat = DatabaseTemplateRepeat(DatabaseRepeatFrequency.MONTHLY, startsOn = LocalDate(2025, 1, 31))

        // That February has 28 days, so the 31st falls on the 28th; in April it falls on the 30th.
        assertEquals(LocalDateTime(2025, 2, 28, 0, 0), repeat.nextDueTimeAfter(LocalDateTime(2025, 2, 1, 0, 0)))
        assertEquals(LocalDateTime(2025, 4, 30, 0, 0), repeat.nextDueTimeAfter(LocalDateTime(2025, 4, 1, 0, 0)))
    }

    @Test
    fun weekdaysRuleSkipsTheWeekend() {
        val repeat = DatabaseTemplateRepeat(DatabaseRepeatFrequency.WEEKDAYS, startsOn = LocalDate(2025, 1, 1))
        // Friday evening: the next row is on Monday.
        assertEquals(LocalDateTime(2025, 1, 20, 0, 0), repeat.nextDueTimeAfter(LocalDateTime(2025, 1, 17, 20, 0)))
    }
}
