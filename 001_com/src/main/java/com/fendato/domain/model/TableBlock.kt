package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A table of text cells; styles are keyed by cell ("row:column"), row or column index. */
@Serializable @SerialName("table") @Immutable data class TableBlock(
    override val id: String,
    val rows: List<List<String>> = emptyList(),
    val cellStyles: Map<String, TableCellStyle> = emptyMap(),
    val rowStyles: Map<String, TableCellStyle> = emptyMap(),
    val columnStyles: Map<String, TableCellStyle> = emptyMap(),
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
