/*
 * Carries one reminder's block and note ids, its text and its timestamp.
 */
package com.fendato.domain.reminders

internal data class PendingReminder(
    val blockId: String,
    val noteId: String,
    val text: String,
    val timestamp: Long,
)
