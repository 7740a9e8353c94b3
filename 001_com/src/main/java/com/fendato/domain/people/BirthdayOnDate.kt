package com.fendato.domain.people

import kotlinx.datetime.LocalDate

/**
 * A person's birthday falling on a specific date, with the age they turn that year when known.
 */
data class BirthdayOnDate(
    val personNoteId: String,
    val personName: String,
    val date: LocalDate,
    val turningAge: Int?,
)
