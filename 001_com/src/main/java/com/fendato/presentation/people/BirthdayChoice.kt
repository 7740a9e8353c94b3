/*
 * Holds a partly entered birthday: month and day stay null until chosen, and the year is kept as
 * raw text.
 */
package com.fendato.presentation.people

internal data class BirthdayChoice(
    val month: Int? = null,
    val day: Int? = null,
    val yearText: String = ""
)
