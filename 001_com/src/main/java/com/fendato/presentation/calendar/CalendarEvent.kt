package com.fendato.presentation.calendar

import com.fendato.data.local.room.entity.TaskSource
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.RecurrenceRule

/**
 * Events built by toCalendarEvent never set birthdayPersonNoteId, so those are never birthdays. An
 * all-day span can show one event on several dates from dateString.
 */
data class CalendarEvent(
    val blockId: String,
    val noteId: String,
    val text: String,
    val isChecked: Boolean,
    /** The date the event is shown on; may differ from [occurrenceDateString]. */
    val dateString: String,
    /** The block's `target_date`. */
    val occurrenceDateString: String,
    val reminderTimestamp: Long,
    val categoryId: String?,
    val durationMinutes: Int,
    val sourceType: TaskSource,
    val url: String?,
    val description: String?,
    val recurrenceRule: RecurrenceRule?,
    val allDay: AllDaySpan?,
    val personNoteIds: List<String> = emptyList(),
    /** Non-null when this event is a person's birthday. */
    val birthdayPersonNoteId: String? = null,
)
