package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A to-do line. A reminder makes it a calendar event: its fields mirror the `calendar_tasks`
 * columns (reminder time, all-day span, recurrence, category, duration, description, url, people).
 */
@Serializable @SerialName("checkbox") @Immutable data class CheckboxBlock(
    override val id: String,
    val text: String = "",
    val isChecked: Boolean = false,
    override val indentationLevel: Int = 0,
    val reminderTimestamp: Long? = null,
    /** Null for a timed event; set, the reminder's date starts an all-day span. */
    val allDay: AllDaySpan? = null,
    val recurrenceRule: RecurrenceRule? = null,
    val categoryId: String? = null,
    val durationMinutes: Int = 30,
    val description: String? = null,
    val url: String? = null,
    val personNoteIds: List<String> = emptyList(),
    val checkedAt: Long? = null,
    val inlineSpans: List<InlineSpan> = emptyList(),
    val highlightColorName: String? = null,
    val textAlignment: TextAlignment? = null,
    override val isBold: Boolean = false,
    override val isItalic: Boolean = false,
    override val isStrikeThrough: Boolean = false,
    override val isUnderlined: Boolean = false,
    override val isHighlighted: Boolean = false,
    override val isDeleted: Boolean = false,
    override val isPinned: Boolean = false,
    override val updatedAt: Long = 0L,
) : NoteBlock()
