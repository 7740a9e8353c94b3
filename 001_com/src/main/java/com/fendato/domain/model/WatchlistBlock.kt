package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A watchlist whose titles live in the sub-note [watchlistNoteId]. */
@Serializable @SerialName("watchlist") @Immutable data class WatchlistBlock(
    override val id: String,
    val watchlistNoteId: String,
    val title: String = "",
    val views: List<WatchlistViewSettings> = emptyList(),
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
