package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.FolderDao
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.cloud.keys.CloudItemType
import kotlinx.serialization.json.Json

class CloudSyncEngine(
    private val itemKeyManager: CloudItemKeyManager,
    private val folderDao: FolderDao,
    private val streamRecords: CloudStreamRecords,
) {

    private val payloadJson = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /**
     * Id of the item whose key wraps [folder]'s own key. That is the parent folder when it lives in the
     * stream's app space and its row carries an encrypted key, `null` when that row has no key, and the
     * app space itself when there is no parent, the parent is in another space or its row is deleted.
     */
    private suspend fun keyParentIdFor(stream: CloudStream, folder: FolderEntity): String? {
        val parentFolderId = folder.parentFolderId ?: return stream.appSpaceId
        val parentFolder = folderDao.getFolderById(parentFolderId) ?: return stream.appSpaceId
        if (parentFolder.spaceId != stream.appSpaceId) return stream.appSpaceId
        val parentItemRow = stream.rowsByItemId[parentFolderId]
        // A deleted parent row is checked before its key, so a key left on that row is never used
        // as the parent.
        if (parentItemRow?.isDeleted == true) return stream.appSpaceId
        // A parent with no row in the stream also lands here, since a missing row has no encrypted
        // key.
        if (parentItemRow?.encryptedKey == null) return null
        return parentFolderId
    }

    /**
     * The folder's key together with that key locked under [keyParentId]'s key. Without a saved locked key
     * and parent a new key is made; otherwise the saved locked key is sent, relocked when the folder's key
     * parent has changed.
     */
    private suspend fun folderKeyToSend(
        stream: CloudStream,
        folderId: String,
        row: CloudItemEntity?,
        keyParentId: String,
    ): FolderKeyToSend {
        val keyParentKey = streamRecords.openKeyOf(stream, keyParentId)
        val savedLockedKey = row?.lockedKeyOrNull()
        val savedParentId = row?.parentId
        // A saved locked key without a saved parent also gets a fresh key, because there is no
        // known key to open it with.
        if (savedLockedKey == null || savedParentId == null) {
            val newFolderKey = itemKeyManager.newItemKey()
            return FolderKeyToSend(
                newFolderKey,
                itemKeyManager.lockChildKey(newFolderKey, folderId, keyParentKey, keyParentId),
            )
        }
        val lockedKey = if (savedParentId == keyParentId) {
            savedLockedKey
        } else {
            // The saved key is opened with the old parent's key and locked again under the new
            // one. The folder's own key stays the same.
            itemKeyManager.relockChildKeyForMove(
                savedLockedKey,
                folderId,
                streamRecords.openKeyOf(stream, savedParentId),
                savedParentId,
                keyParentKey,
                keyParentId,
            )
        }
        // The folder key is opened from the stream, not made anew, so keys already locked under it
        // still open.
        return FolderKeyToSend(streamRecords.openKeyOf(stream, folderId), lockedKey)
    }

    /**
     * Takes in the server's current state of one conflicting item. A `null` [currentItem] means the item is
     * gone on the server, so only its local row's version is reset; otherwise the item is applied the same
     * way as a pulled space or folder.
     */
    private suspend fun takeInConflictingItem(
        stream: CloudStream,
        itemId: String,
        itemType: CloudItemType,
        currentItem: CloudRemoteItem?,
        counts: SyncPassCounts,
    ) {
        if (currentItem == null) {
            // If there is no local row, nothing changes.
            stream.rowsByItemId[itemId]?.let { stream.rowsByItemId[itemId] = it.copy(version = 0L) }
            return
        }
        checkThisAppCanRead(currentItem)
        // This check runs before anything is applied, so a type mismatch throws and leaves the
        // stream untouched.
        if (currentItem.itemType != itemType) {
            error("An item changed its type on the server")
        }
        when (itemType) {
            CloudItemType.SPACE -> applyPulledSpace(stream, currentItem, counts)
            else -> applyPulledFolder(stream, currentItem, counts)
        }
    }
}
