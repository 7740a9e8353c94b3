/*
 * Holds one item record for kotlinx.serialization, with its id, type, payload version, revision,
 * size, deletion flag and update time, plus nullable parent, key, nonce, payload and download
 * fields.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class ItemJson(
    val itemId: String,
    val itemType: String,
    val payloadVersion: Int,
    val parentId: String?,
    val encryptedKey: String?,
    val encryptedKeyNonce: String?,
    val inlinePayload: String?,
    val inlinePayloadNonce: String?,
    val blobNonce: String?,
    val downloadUrl: String?,
    val revision: Long,
    val sizeBytes: Long,
    val deleted: Boolean,
    val updatedAt: Long,
)
