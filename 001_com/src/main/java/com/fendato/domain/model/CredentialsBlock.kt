package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A login: the service, its address with the site's icon, and the fields (secret ones stored encrypted). */
@Serializable @SerialName("credentials") @Immutable data class CredentialsBlock(
    override val id: String,
    val serviceName: String = "",
    val loginUrl: String = "",
    val iconUrl: String? = null,
    /** When [iconUrl] was fetched from the login page. */
    val fetchedAt: Long? = null,
    val fields: List<CredentialField> = emptyList(),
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
