@file:JvmName("PersonBirthdayKt")

package com.fendato.domain.people

import kotlinx.datetime.LocalDate

/**
 * Reads a birthday text into its month, day, and year, or null when it is not a birthday at all.
 * Anything that is not one of the two stored shapes, and any date that could not have happened
 * (`--02-31`, `1990-02-31`), is null.
 */
fun readPersonBirthday(text: String): PersonBirthday? {
    // Surrounding whitespace is dropped first, because matchEntire needs the whole text to fit one
    // pattern.
    val value = text.trim()
    val birthday =
        birthdayWithYear.matchEntire(value)?.destructured
            ?.let { (year, month, day) -> PersonBirthday(month.toInt(), day.toInt(), year.toInt()) }
            ?: birthdayWithoutYear.matchEntire(value)?.destructured
                ?.let { (month, day) -> PersonBirthday(month.toInt(), day.toInt(), year = null) }
            ?: return null
    // LocalDate throws for a day the month lacks, and that failure becomes null. `1990-02-31`
    // fails, while `--02-29` is checked as 2000-02-29 and kept.
    val exists =
        runCatching {
            LocalDate(
                birthday.year ?: YEAR_FOR_CHECKING_A_DAY_WITHOUT_YEAR,
                birthday.month,
                birthday.day,
            )
        }.isSuccess
    return birthday.takeIf { exists }
}

/**
 * The storage shape of this birthday: `1990-03-12`, or `--03-12` when the year is unknown.
 */
fun PersonBirthday.toIsoText(): String {
    val monthAndDay = "${month.twoDigits()}-${day.twoDigits()}"
    // Years pad to four digits so they read back through the four-digit pattern: year 5 is written
    // `0005-03-12`.
    return year?.let { "${it.toString().padStart(4, '0')}-$monthAndDay" } ?: "--$monthAndDay"
}

private val birthdayWithYear = Regex("""(\d{4})-(\d{2})-(\d{2})""")

private val birthdayWithoutYear = Regex("""--(\d{2})-(\d{2})""")

/** A leap year, so a year-less February 29 counts as a day that exists. */
private const val YEAR_FOR_CHECKING_A_DAY_WITHOUT_YEAR = 2000

private fun Int.twoDigits(): String = toString().padStart(2, '0')
