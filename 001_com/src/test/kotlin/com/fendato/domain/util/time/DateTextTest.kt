/*
 * Checks that dates and times are formatted by the default FORMAT locale, and that weeks start on
 * a chosen day. formatDate reads the JVM-wide default, so each test instance saves it and
 * restoreLocale puts it back after every test.
 */
package com.fendato.domain.util.time

import java.util.Locale
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate

class DateTextTest {
    /**
     * Read when the instance is built, before any test changes it.
     */
    private val savedLocale = Locale.getDefault(Locale.Category.FORMAT)

    @AfterTest
    fun restoreLocale() = Locale.setDefault(Locale.Category.FORMAT, savedLocale)

    @Test
    fun datesFollowTheRegionsOrderWithAndWithoutTheYear() {
        val date = LocalDate(2026, 3, 5)
        // Under Locale.US the month comes before the day.
        Locale.setDefault(Locale.Category.FORMAT, Locale.US)
        assertEquals("Mar 5", formatDate(date, DateTextStyle.SHORT_MONTH_DAY))
        assertEquals("March 5, 2026", formatDate(date, DateTextStyle.FULL_MONTH_DAY_YEAR))
        assertEquals("Thu, Mar 5, 2026", formatDate(date, DateTextStyle.SHORT_WEEKDAY_SHORT_MONTH_DAY_YEAR))
        // The hour format follows the flag, not the locale: 14 with minute 5 gives "2:05 PM" or
        // "14:05".
        assertEquals("2:05 PM", formatTimeOfDay(14, 5, usesTwentyFourHourClock = false))
        assertEquals("14:05", formatTimeOfDay(14, 5, usesTwentyFourHourClock = true))
        // Under es-ES the day comes before the month, and the words are Spanish.
        Locale.setDefault(Locale.Category.FORMAT, Locale.forLanguageTag("es-ES"))
        assertEquals("5 de marzo", formatDate(date, DateTextStyle.FULL_MONTH_DAY))
        assertEquals("marzo de 2026", formatDate(date, DateTextStyle.MONTH_YEAR))
    }

    @Test
    fun weeksStartOnTheChosenDay() {
        // 2026-03-01 is a Sunday.
        val sunday = LocalDate(2026, 3, 1)
        // A Monday start goes back six days from Sunday 1 March to Monday 23 February; a Sunday
        // start keeps the date.
        assertEquals(LocalDate(2026, 2, 23), sunday.startOfWeek(DayOfWeek.MONDAY))
        assertEquals(sunday, sunday.startOfWeek(DayOfWeek.SUNDAY))
        // The seven days begin on the given day, so a Saturday start ends on Friday.
        assertEquals(DayOfWeek.SATURDAY, daysOfWeekStartingFrom(DayOfWeek.SATURDAY).first())
        assertEquals(DayOfWeek.FRIDAY, daysOfWeekStartingFrom(DayOfWeek.SATURDAY).last())
        assertEquals(
            DayOfWeek.SATURDAY,
            firstDayOfWeekPreferenceNamed("SATURDAY").firstDayOfWeek(DayOfWeek.MONDAY),
        )
        // A name that is not a day falls back to the default passed in, here Monday.
        assertEquals(DayOfWeek.MONDAY, firstDayOfWeekPreferenceNamed("no such day").firstDayOfWeek(DayOfWeek.MONDAY))
    }
}
