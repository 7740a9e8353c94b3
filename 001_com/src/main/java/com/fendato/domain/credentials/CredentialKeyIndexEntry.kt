/*
 * Serializable index entry that pairs a stored key's id with its createdAt value.
 */
package com.fendato.domain.credentials

import kotlinx.serialization.Serializable

@Serializable
data class CredentialKeyIndexEntry(
    val id: String,
    val createdAt: Long
)
