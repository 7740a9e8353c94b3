package com.fendato.domain.people

/**
 * A scheduled birthday reminder. The `reminderId` is derived from the person's note id
 * (see [birthdayReminderId] / [personNoteIdOfBirthdayReminder]), so a reminder always maps back to
 * the person it belongs to.
 */
data class BirthdayReminder(
    val reminderId: String,
    val personName: String,
    val turningAge: Int?,
    val timestamp: Long,
)
