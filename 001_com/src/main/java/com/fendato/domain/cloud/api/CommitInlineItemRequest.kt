/*
 * Request body, serialized with kotlinx.serialization, that commits an item whose payload travels
 * inline with its nonce; parent and key fields default to null when omitted.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class CommitInlineItemRequest(
    val baseRevision: Long,
    val itemType: String,
    val payloadVersion: Int,
    val parentId: String? = null,
    val encryptedKey: String? = null,
    val encryptedKeyNonce: String? = null,
    val inlinePayload: String,
    val inlinePayloadNonce: String,
)
