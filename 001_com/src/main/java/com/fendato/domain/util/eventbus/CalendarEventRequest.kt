package com.fendato.domain.util.eventbus

/** A calendar event to open: a task occurrence, or a person's birthday. */
data class CalendarEventRequest(
    val blockId: String?,
    val occurrenceDate: String?,
    val birthdayPersonNoteId: String? = null,
)
