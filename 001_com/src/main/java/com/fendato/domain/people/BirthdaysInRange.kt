/*
 * Lists the birthdays of people who are not trashed that fall within an inclusive date range. For
 * each person it uses the first readable BIRTHDAY detail that is not deleted, and projects it onto
 * every calendar year the range touches. A leap-day birthday moves to 28 February in common years,
 * and an age is reported only when the birth year is known.
 */
package com.fendato.domain.people

import com.fendato.domain.model.PersonDetailKind
import kotlinx.datetime.LocalDate

/** Syntymäpäivät [firstDate, lastDate]-välillä — karkauspäivänä syntyneen syntymäpäivä on tavallisina vuosina 28.2. */
fun birthdaysInRange(
    people: List<PersonWithDetails>,
    firstDate: LocalDate,
    lastDate: LocalDate,
): List<BirthdayOnDate> {
    // A reversed range yields no birthdays.
    if (lastDate < firstDate) return emptyList()
    return people.filter { it.person.trashedAt == null }.flatMap { person ->
        val birthday = person.details
            .asSequence()
            .filter { !it.isDeleted && it.kind == PersonDetailKind.BIRTHDAY }
            .firstNotNullOfOrNull { readPersonBirthday(it.value) }
            ?: return@flatMap emptyList()
        (firstDate.year..lastDate.year).mapNotNull { year ->
            val birthYear = birthday.year
            // A birthday without a year has a null birthYear and is never skipped here.
            if (birthYear != null && year < birthYear) return@mapNotNull null
            val date = dateInYear(birthday, year)
            if (date !in firstDate..lastDate) return@mapNotNull null
            // In the birth year itself the age would be 0, so the age becomes null.
            val age = birthYear?.let { year - it }?.takeIf { it > 0 }
            BirthdayOnDate(person.person.noteId, person.person.title, date, age)
        }
    }
}

/** Syntymäpäivä tietynä vuonna — 29.2. → 28.2. tavallisina vuosina. */
private fun dateInYear(birthday: PersonBirthday, year: Int): LocalDate {
    // For example, 29 February gives 2023-02-28 but 2024-02-29, so the LocalDate constructor never
    // sees an invalid day.
    val isLeapDayInCommonYear = birthday.month == 2 && birthday.day == 29 && !isLeapYear(year)
    return LocalDate(year, birthday.month, if (isLeapDayInCommonYear) 28 else birthday.day)
}

/**
 * 1900 is a common year, while 2000 and 2024 are leap years.
 */
private fun isLeapYear(year: Int): Boolean = year % 4 == 0 && year % 100 != 0 || year % 400 == 0
