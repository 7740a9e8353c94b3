package com.fendato.domain.cloud.api

import com.fendato.domain.cloud.crypto.CloudEncryptedBytes
import com.fendato.domain.cloud.keys.CloudItemType

/** An item record as it exists on the server. */
class CloudRemoteItem(
    itemId: String,
    itemType: CloudItemType?,
    payloadVersion: Int,
    parentId: String?,
    lockedKey: CloudEncryptedBytes?,
    inlinePayload: CloudEncryptedBytes?,
    blobNonce: ByteArray?,
    downloadUrl: String?,
    revision: Long,
    sizeBytes: Long,
    deleted: Boolean,
    updatedAtMicroseconds: Long,
) {
    val itemId = itemId
    /**
     * Nullable: readers must handle an item with no type.
     */
    val itemType = itemType
    val payloadVersion = payloadVersion
    val parentId = parentId
    /**
     * Null when the server sent no locked key.
     */
    val lockedKey = lockedKey
    /** Encrypted payload carried inline, if any. */
    val inlinePayload = inlinePayload
    /** Nonce for the encrypted blob, if any. */
    val blobNonce = blobNonce
    /** URL to download the blob from, if any. */
    val downloadUrl = downloadUrl
    val revision = revision
    val sizeBytes = sizeBytes
    /**
     * Deleted items still arrive as records, so check this before using the payload.
     */
    val deleted = deleted
    val updatedAtMicroseconds = updatedAtMicroseconds
}
