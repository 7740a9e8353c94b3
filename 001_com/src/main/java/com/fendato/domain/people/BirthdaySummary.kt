package com.fendato.domain.people

/** A person that has one or more birthdays, with their birthday entries. */
data class BirthdaySummary(
    val personNoteId: String,
    val name: String,
    val birthdayValues: List<String>,
)
