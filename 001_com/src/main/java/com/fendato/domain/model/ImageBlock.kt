package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An image stored under [localFilePath]; [sourceUrl] is where it was fetched from, if anywhere. */
@Serializable @SerialName("image") @Immutable data class ImageBlock(
    override val id: String,
    val localFilePath: String? = null,
    val sourceUrl: String? = null,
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
