package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A movie or show, with the user's watch state. [details] stays null until a title is chosen;
 * [addedAt] is when the title joined its watchlist (null or 0 when unknown).
 */
@Serializable @SerialName("movie") @Immutable data class MovieBlock(
    override val id: String,
    val details: MovieDetails? = null,
    val watchStatus: WatchStatus = WatchStatus.NOT_WATCHED,
    val ratingHalfStars: Int? = null,
    val watchStateChangedAt: Long = 0L,
    val addedAt: Long? = null,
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
