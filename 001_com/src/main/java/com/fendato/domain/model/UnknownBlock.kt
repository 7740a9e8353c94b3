package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * A block of a type this version doesn't know, e.g. one written by a newer version. [NoteBlockSerializer]
 * reads it with its whole [json] and writes that back, so nothing of it is lost.
 */
@Serializable @SerialName("unknown") @Immutable data class UnknownBlock(
    override val id: String,
    val json: JsonObject = JsonObject(emptyMap()),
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
