package com.fendato.domain.model

import kotlinx.serialization.Serializable

/**
 * A credential encryption key with its id and the time it was created.
 */
@Serializable
data class CredentialKey(
    val id: String,
    val key: String,
    val createdAt: Long,
)
