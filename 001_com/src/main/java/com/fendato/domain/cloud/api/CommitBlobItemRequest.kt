/*
 * Serializable request fields for an encrypted blob item: key, nonces, object key, size and base
 * revision.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

/**
 * Only parentId has a default (null); every other field must be given.
 */
@Serializable
class CommitBlobItemRequest(
    val baseRevision: Long,
    val itemType: String,
    val payloadVersion: Int,
    val parentId: String? = null,
    val encryptedKey: String,
    val encryptedKeyNonce: String,
    val objectKey: String,
    val blobNonce: String,
    val sizeBytes: Long
)
