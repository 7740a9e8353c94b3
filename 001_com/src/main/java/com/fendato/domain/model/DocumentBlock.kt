package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An attached file stored under [localFilePath], shown by its original [fileName]. */
@Serializable @SerialName("document") @Immutable data class DocumentBlock(
    override val id: String,
    val localFilePath: String? = null,
    val fileName: String = "",
    val mimeType: String = "",
    val fileSizeString: String = "",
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
