package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A quoted passage. */
@Serializable @SerialName("quote") @Immutable data class QuoteBlock(
    override val id: String,
    val text: String = "",
    val inlineSpans: List<InlineSpan> = emptyList(),
    val highlightColorName: String? = null,
    val textAlignment: TextAlignment? = null,
    override val indentationLevel: Int = 0,
    override val isBold: Boolean = false,
    override val isItalic: Boolean = false,
    override val isStrikeThrough: Boolean = false,
    override val isUnderlined: Boolean = false,
    override val isHighlighted: Boolean = false,
    override val isDeleted: Boolean = false,
    override val isPinned: Boolean = false,
    override val updatedAt: Long = 0L,
) : NoteBlock()
