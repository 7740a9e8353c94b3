/*
 * Serializable record linking a media id to a note id, with a nullable encrypted key and nonce,
 * revision and deletion state.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class MediaLockJson(
    val mediaId: String,
    val noteId: String,
    val encryptedKey: String?,
    val encryptedKeyNonce: String?,
    val revision: Long,
    val deleted: Boolean,
    val updatedAt: Long,
)
