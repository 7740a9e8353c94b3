package com.fendato.presentation.calendar

/**
 * Simplified category for calendar display.
 */
data class CalendarCategory(
    val id: String,
    val name: String,
    val colorHex: String
)
