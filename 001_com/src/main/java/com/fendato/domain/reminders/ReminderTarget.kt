package com.fendato.domain.reminders

/**
 * Where a reminder lives: the Space and note containing the block, and
 * whether that note is a daily note.
 */
data class ReminderTarget(
    val spaceId: String,
    val noteId: String,
    val isDaily: Boolean,
    val dateString: String?,
)
