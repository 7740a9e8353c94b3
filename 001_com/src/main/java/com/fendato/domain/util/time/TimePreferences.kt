package com.fendato.domain.util.time

import java.text.SimpleDateFormat
import java.time.temporal.WeekFields
import java.util.Locale
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.toKotlinDayOfWeek

/** The 12- or 24-hour clock, or whatever the system uses. */
enum class TimeFormatPreference {
    SYSTEM,
    TWELVE_HOUR,
    TWENTY_FOUR_HOUR;

    fun usesTwentyFourHourClock(systemUsesTwentyFourHourClock: Boolean): Boolean = when (this) {
        SYSTEM -> systemUsesTwentyFourHourClock
        TWELVE_HOUR -> false
        TWENTY_FOUR_HOUR -> true
    }
}

/** The day calendars start their weeks on, or the system's choice. */
enum class FirstDayOfWeekPreference {
    SYSTEM,
    SATURDAY,
    SUNDAY,
    MONDAY;

    fun firstDayOfWeek(systemFirstDayOfWeek: DayOfWeek): DayOfWeek = when (this) {
        SYSTEM -> systemFirstDayOfWeek
        SATURDAY -> DayOfWeek.SATURDAY
        SUNDAY -> DayOfWeek.SUNDAY
        MONDAY -> DayOfWeek.MONDAY
    }
}

/** A stored name that matches no entry (or is missing) follows the system. */
fun timeFormatPreferenceNamed(name: String?): TimeFormatPreference =
    TimeFormatPreference.entries.firstOrNull { it.name == name } ?: TimeFormatPreference.SYSTEM

fun firstDayOfWeekPreferenceNamed(name: String?): FirstDayOfWeekPreference =
    FirstDayOfWeekPreference.entries.firstOrNull { it.name == name } ?: FirstDayOfWeekPreference.SYSTEM

/** Whether the regional settings write times with hours 0-23 ("HH") rather than AM/PM. */
fun desktopSystemUsesTwentyFourHourClock(): Boolean {
    val pattern = (SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, formatLocale()) as? SimpleDateFormat)
        ?.toPattern() ?: return true
    return 'a' !in pattern
}

fun desktopSystemFirstDayOfWeek(): DayOfWeek = WeekFields.of(formatLocale()).firstDayOfWeek.toKotlinDayOfWeek()

/** Dates and times follow the regional settings, which the app language leaves untouched. */
internal fun formatLocale(): Locale = Locale.getDefault(Locale.Category.FORMAT)
