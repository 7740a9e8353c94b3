package com.fendato.domain.people

/**
 * A person's birthday. It is stored as text in one of two shapes: `1990-03-12` (with the year)
 * and `--03-12` (month and day only).
 */
data class PersonBirthday(
    val month: Int,
    val day: Int,
    /** Null for a birthday that knows only the month and the day. */
    val year: Int?,
)
