/*
 * Manages a key hierarchy for cloud items. Each item gets a random 32-byte key, which is encrypted
 * (locked) under its parent's key, and the item's content is encrypted under that item key.
 * Associated data ties each ciphertext to ids, so decrypting needs the same child and parent ids
 * for a locked key, and the same type and id for content. Moving an item only re-encrypts its key,
 * so the content is left as it is.
 */
package com.fendato.domain.cloud.keys

import com.fendato.domain.cloud.crypto.CloudCrypto
import com.fendato.domain.cloud.crypto.CloudEncryptedBytes

class CloudItemKeyManager(
    private val cloudCrypto: CloudCrypto,
) {
    suspend fun newItemKey(): ByteArray = cloudCrypto.randomBytes(32)

    suspend fun lockChildKey(
        childKey: ByteArray,
        childId: String,
        parentKey: ByteArray,
        parentId: String,
    ): CloudEncryptedBytes = cloudCrypto.encrypt(
        plainText = childKey,
        key = parentKey,
        associatedData = lockAssociatedData(childId = childId, parentId = parentId),
    )

    suspend fun unlockChildKey(
        lockedChildKey: CloudEncryptedBytes,
        childId: String,
        parentKey: ByteArray,
        parentId: String,
    ): ByteArray = cloudCrypto.decrypt(
        cipherText = lockedChildKey.cipherText,
        nonce = lockedChildKey.nonce,
        key = parentKey,
        associatedData = lockAssociatedData(childId = childId, parentId = parentId),
    )

    /**
     * The child key keeps its value, so content already encrypted with it stays readable after the
     * move. Unlock runs first with the old parent key and id, so a mismatch there surfaces before
     * any relock happens.
     */
    suspend fun relockChildKeyForMove(
        lockedChildKey: CloudEncryptedBytes,
        childId: String,
        oldParentKey: ByteArray,
        oldParentId: String,
        newParentKey: ByteArray,
        newParentId: String,
    ): CloudEncryptedBytes {
        val childKey = unlockChildKey(
            lockedChildKey = lockedChildKey,
            childId = childId,
            parentKey = oldParentKey,
            parentId = oldParentId,
        )
        return lockChildKey(
            childKey = childKey,
            childId = childId,
            parentKey = newParentKey,
            parentId = newParentId,
        )
    }

    suspend fun encryptContent(
        content: ByteArray,
        itemKey: ByteArray,
        itemType: CloudItemType,
        itemId: String,
    ): CloudEncryptedBytes = cloudCrypto.encrypt(
        plainText = content,
        key = itemKey,
        associatedData = contentAssociatedData(itemType = itemType, itemId = itemId),
    )

    suspend fun decryptContent(
        encryptedContent: CloudEncryptedBytes,
        itemKey: ByteArray,
        itemType: CloudItemType,
        itemId: String,
    ): ByteArray = cloudCrypto.decrypt(
        cipherText = encryptedContent.cipherText,
        nonce = encryptedContent.nonce,
        key = itemKey,
        associatedData = contentAssociatedData(itemType = itemType, itemId = itemId),
    )

    // Binds a locked key to both its own id and its parent's id.
    private fun lockAssociatedData(
        childId: String,
        parentId: String,
    ): ByteArray = "fendato-cloud:v1:lock:$childId:$parentId".encodeToByteArray()

    // Binds encrypted content to its item type and id.
    private fun contentAssociatedData(
        itemType: CloudItemType,
        itemId: String,
    ): ByteArray = "fendato-cloud:v1:${itemType.name}:$itemId".encodeToByteArray()

    companion object {
        // Fixed parentId value; a key locked with it must be unlocked with this same string.
        const val MASTER_KEY_PARENT_ID = "master"
    }
}
