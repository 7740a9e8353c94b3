package com.fendato.domain.util.time

import java.time.LocalTime
import java.time.chrono.IsoChronology
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.FormatStyle
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.Month
import kotlinx.datetime.minus
import kotlinx.datetime.toJavaDayOfWeek
import kotlinx.datetime.toJavaLocalDate
import kotlinx.datetime.toJavaMonth

/** How much of a date is written, in the order and words of the regional settings. */
enum class DateTextStyle {
    /** "Mar 5" */
    SHORT_MONTH_DAY,
    /** "Mar 5, 2026" */
    SHORT_MONTH_DAY_YEAR,
    /** "March 5" */
    FULL_MONTH_DAY,
    /** "March 5, 2026" */
    FULL_MONTH_DAY_YEAR,
    /** "Thu, Mar 5" */
    SHORT_WEEKDAY_SHORT_MONTH_DAY,
    /** "Thu, Mar 5, 2026" */
    SHORT_WEEKDAY_SHORT_MONTH_DAY_YEAR,
    /** "March 2026" */
    MONTH_YEAR,
}

fun formatDate(date: LocalDate, style: DateTextStyle): String {
    val locale = formatLocale()
    fun localized(formatStyle: FormatStyle) =
        DateTimeFormatterBuilder.getLocalizedDateTimePattern(formatStyle, null, IsoChronology.INSTANCE, locale)
    // The locale's long and full patterns give the order; short names replace the full ones.
    val pattern = when (style) {
        DateTextStyle.FULL_MONTH_DAY, DateTextStyle.FULL_MONTH_DAY_YEAR -> localized(FormatStyle.LONG)
        DateTextStyle.SHORT_MONTH_DAY, DateTextStyle.SHORT_MONTH_DAY_YEAR ->
            localized(FormatStyle.LONG).replace("MMMM", "MMM")
        DateTextStyle.SHORT_WEEKDAY_SHORT_MONTH_DAY, DateTextStyle.SHORT_WEEKDAY_SHORT_MONTH_DAY_YEAR ->
            localized(FormatStyle.FULL).replace("MMMM", "MMM").replace("EEEE", "EEE")
        DateTextStyle.MONTH_YEAR -> localized(FormatStyle.LONG).withoutDay().replace("MMMM", "LLLL")
    }
    val withYear = style in setOf(
        DateTextStyle.SHORT_MONTH_DAY_YEAR,
        DateTextStyle.FULL_MONTH_DAY_YEAR,
        DateTextStyle.SHORT_WEEKDAY_SHORT_MONTH_DAY_YEAR,
        DateTextStyle.MONTH_YEAR,
    )
    return DateTimeFormatter.ofPattern(if (withYear) pattern else pattern.withoutYear(), locale)
        .format(date.toJavaLocalDate())
}

/**
 * Drops the year and what binds it to the rest: "MMMM d, y" gives "MMMM d", "y年M月d日" gives "M月d日",
 * "d 'de' MMMM 'de' y" gives "d 'de' MMMM".
 */
private fun String.withoutYear(): String =
    replace(Regex("""(\s*'[^']*')?[^A-Za-z']*y+[^A-Za-z']*('[^']*'[^A-Za-z']*)?"""), " ").trim()

/**
 * Drops the day and what binds it to the rest, leaving quoted text whole: "MMMM d, y" gives "MMMM y",
 * "y年M月d日" gives "y年M月", "d 'de' MMMM 'de' y" gives "MMMM 'de' y".
 */
private fun String.withoutDay(): String =
    replace(Regex("""'[^']*'|d+[^A-Za-z']*('[^']*'[^A-Za-z']*)?""")) { if (it.value.startsWith("'")) it.value else "" }.trim()

/** "14:05" on the 24-hour clock, "2:05 PM" on the 12-hour one. */
fun formatTimeOfDay(hour: Int, minute: Int, usesTwentyFourHourClock: Boolean): String =
    DateTimeFormatter.ofPattern(if (usesTwentyFourHourClock) "HH:mm" else "h:mm a", formatLocale())
        .format(LocalTime.of(hour, minute))

fun shortMonthName(month: Month): String = month.toJavaMonth().getDisplayName(TextStyle.SHORT, formatLocale())

fun DayOfWeek.shortWeekdayName(): String = toJavaDayOfWeek().getDisplayName(TextStyle.SHORT, formatLocale())

/** One letter for the day, as in the heads of a month grid. */
fun DayOfWeek.weekdayLetter(): String = toJavaDayOfWeek().getDisplayName(TextStyle.NARROW, formatLocale())

/** The seven days in calendar order, from [firstDayOfWeek]. */
fun daysOfWeekStartingFrom(firstDayOfWeek: DayOfWeek): List<DayOfWeek> =
    List(7) { DayOfWeek.entries[(firstDayOfWeek.ordinal + it) % 7] }

/** The day on or before this one on which its week starts. */
fun LocalDate.startOfWeek(firstDayOfWeek: DayOfWeek): LocalDate =
    minus(DatePeriod(days = (dayOfWeek.ordinal - firstDayOfWeek.ordinal + 7) % 7))

/** [text] with its first letter made a capital, as the current language writes it. */
fun startingWithCapital(text: String): String = text.replaceFirstChar { it.titlecase(Locale.getDefault()) }
