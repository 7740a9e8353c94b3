package com.fendato.domain.model

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlinx.datetime.plus

/** The row counts a database view can load at first. */
val databaseLoadLimitChoices = listOf(10, 25, 50, 100)

/** This property with its date and time fields set from [range]. */
fun PropertyBlock.withDateRange(range: PropertyDateRange): PropertyBlock =
    copy(date = range.date, endDate = range.endDate, time = range.time, endTime = range.endTime)

/** [block] starting on [date]; an end date moves along, so the range keeps its length. */
fun withStartDateMovedTo(block: PropertyBlock, date: LocalDate): PropertyBlock {
    val shift = block.date?.daysUntil(date) ?: 0
    return block.copy(date = date, endDate = block.endDate?.plus(shift, DateTimeUnit.DAY))
}

/** The value as a number, or null when it isn't one (thousands separators and spaces are ignored). */
fun PropertyBlock.numberOrNull(): Double? = text.replace(",", "").replace(" ", "").toDoubleOrNull()

/**
 * The value as plain text: tags and people (named by [personName], unknown ones left out) joined
 * with ", ", a date range as "start – end" with times after their dates, a checkbox as "✓" or "".
 */
fun PropertyBlock.valueAsText(personName: (String) -> String?): String = when {
    valueType.holdsTags -> tags.joinToString(", ")
    valueType.holdsPeople -> personNoteIds.mapNotNull(personName).joinToString(", ")
    valueType.holdsCheck -> if (isChecked) "✓" else ""
    valueType.holdsDate -> listOfNotNull(
        date?.let { listOfNotNull(it, time).joinToString(" ") },
        endDate?.let { listOfNotNull(it, endTime).joinToString(" ") },
    ).joinToString(" – ")
    else -> text
}

/** A tag name as tags are kept: on one line, commas (the separators of tags) taken out, trimmed. */
fun String.cleanPropertyTagName(): String = replace(",", " ").replace(Regex("\\s+"), " ").trim()
