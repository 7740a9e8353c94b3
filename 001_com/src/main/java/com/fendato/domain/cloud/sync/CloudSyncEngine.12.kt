package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.FolderDao
import com.fendato.data.local.room.dao.SpaceDao
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.api.toBase64
import com.fendato.domain.cloud.crypto.CloudDecryptionException
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.cloud.keys.CloudItemType
import com.fendato.domain.selfhost.merge.mergeFolders
import com.fendato.domain.space.SpaceRepository
import kotlinx.serialization.json.Json

class CloudSyncEngine(
    private val itemKeyManager: CloudItemKeyManager,
    private val spaceDao: SpaceDao,
    private val folderDao: FolderDao,
    private val spaceRepository: SpaceRepository,
    private val payloadJson: Json,
    private val streamRecords: CloudStreamRecords
) {
    /**
     * Marks the local space deleted unless a local edit is newer than the remote tombstone,
     * and returns the tombstone time in milliseconds.
     */
    private suspend fun applySpaceTombstone(localSpace: SpaceEntity?, item: CloudRemoteItem, counts: SyncPassCounts): Long {
        // Computed even when nothing is marked deleted, because the caller stores it on the synced
        // row.
        val clock = tombstoneTimeInMillis(item.updatedAtMicroseconds)
        // An absent or already deleted space is left alone and not counted.
        if (localSpace != null && !localSpace.isDeleted) {
            // On equal times the tombstone wins; only a strictly newer local edit keeps the space.
            if (!localEditIsNewerThanTombstone(localSpace.updatedAt, item.updatedAtMicroseconds)) {
                spaceDao.markSpaceDeleted(localSpace.spaceId, clock)
                ++counts.receivedCount
                counts.spacesChanged = true
            }
        }
        return clock
    }

    /**
     * Applies one pulled folder: a tombstone marks the local folder deleted, and a live item
     * is decrypted with its per-item key and merged with the local folder. The synced row is
     * saved in both cases.
     *
     * Runs under [withLocalDataLock] so the read-merge-write never interleaves with other
     * local data changes.
     */
    private suspend fun applyPulledFolder(stream: CloudStream, item: CloudRemoteItem, counts: SyncPassCounts) {
        withLocalDataLock {
            val existing = folderDao.getFolderById(item.itemId)
            val clock = if (item.deleted) {
                applyFolderTombstone(existing, item, counts)
            } else {
                // Only live items are decrypted; tombstones need no item key.
                val itemKey = streamRecords.openPulledItemKey(stream, item)
                val payloadText = decryptPayload(item, CloudItemType.FOLDER, itemKey)
                val folder = payloadJson
                    .decodeFromString(FolderEntity.serializer(), payloadText)
                    .copy(
                        folderId = item.itemId,
                        spaceId = stream.appSpaceId
                    )
                // Single() throws unless the merge yields exactly one folder. With no local
                // folder, the pulled folder is the only candidate and wins.
                val winner = mergeFolders(listOfNotNull(existing), listOf(folder)).single()
                // Structural equality: when the merge keeps the local folder unchanged, nothing is
                // written or counted.
                if (winner != existing) {
                    // Creates the folder's space first so an inserted folder never points at a
                    // missing space.
                    spaceRepository.ensureSpaceExists(winner.spaceId)
                    folderDao.insertFolder(winner)
                    ++counts.receivedCount
                    // The row records the pulled folder's updatedAt whether or not it won the
                    // merge.
                    folder.updatedAt
                } else {
                    folder.updatedAt
                }
            }
            // Saved for every pulled item, including ignored tombstones and merges the local
            // folder won, so the row always carries the item's revision.
            streamRecords.saveRow(
                stream,
                rowFromRemoteItem(
                    stream = stream,
                    item = item,
                    itemType = CloudItemType.FOLDER,
                    localUpdatedAt = clock
                )
            )
        }
    }

    /**
     * Marks the local folder deleted unless a local edit is newer than the remote tombstone,
     * and returns the tombstone time in milliseconds.
     */
    private suspend fun applyFolderTombstone(
        localFolder: FolderEntity?,
        item: CloudRemoteItem,
        counts: SyncPassCounts
    ): Long {
        val clock = tombstoneTimeInMillis(item.updatedAtMicroseconds)
        if (localFolder != null && !localFolder.isDeleted) {
            if (!localEditIsNewerThanTombstone(localFolder.updatedAt, item.updatedAtMicroseconds)) {
                folderDao.markFolderDeleted(localFolder.folderId, clock)
                ++counts.receivedCount
            }
        }
        return clock
    }

    /**
     * Decrypts a record payload with its per-item key, failing with
     * [CloudDecryptionException] when the item carries no inline payload.
     */
    private suspend fun decryptPayload(item: CloudRemoteItem, itemType: CloudItemType, itemKey: ByteArray): String =
        itemKeyManager.decryptContent(
            encrypted = item.inlinePayload ?: throw CloudDecryptionException(),
            itemKey = itemKey,
            itemType = itemType,
            itemId = item.itemId
        ).decodeToString()

    /**
     * Builds the synced-rows cache entry for a remote item, falling back to the previously
     * stored row's parent and key envelope when the item carries none.
     */
    private fun rowFromRemoteItem(
        stream: CloudStream,
        item: CloudRemoteItem,
        itemType: CloudItemType,
        localUpdatedAt: Long
    ): CloudItemEntity {
        val previousRow = stream.rowsByItemId[item.itemId]
        val envelope = item.lockedKey
        return CloudItemEntity(
            space = stream.spaceRef,
            itemId = item.itemId,
            itemType = itemType.name,
            localId = item.itemId,
            parentId = item.parentId ?: previousRow?.parentId,
            encryptedKey = envelope?.cipherText?.let(::toBase64) ?: previousRow?.encryptedKey,
            encryptedKeyNonce = envelope?.nonce?.let(::toBase64) ?: previousRow?.encryptedKeyNonce,
            syncRevision = item.revision,
            localUpdatedAt = localUpdatedAt,
            isDeleted = item.deleted
        )
    }

}
