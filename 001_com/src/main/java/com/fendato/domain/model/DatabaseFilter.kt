package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.datetime.LocalDate
import kotlinx.serialization.Serializable

/**
 * One filter of a view, also used as a color rule's condition. Which value field counts depends
 * on the column's value type: [text] for text and number columns, [date] or [relativeDate] (the
 * relative one wins) or, for IS_WITHIN, [dateRange] for dates, [tagName] for tags and
 * [personNoteId] for people.
 */
@Serializable
@Immutable
data class DatabaseFilter(
    val id: String,
    val target: DatabaseColumnTarget,
    val condition: DatabaseFilterCondition,
    val text: String = "",
    val date: LocalDate? = null,
    val relativeDate: DatabaseRelativeDate? = null,
    val dateRange: DatabaseDateRange? = null,
    val tagName: String? = null,
    val personNoteId: String? = null,
)
