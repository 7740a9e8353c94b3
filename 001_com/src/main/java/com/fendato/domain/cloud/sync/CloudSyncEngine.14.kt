package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.FolderDao
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudWriteResult
import com.fendato.domain.cloud.api.toBase64
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.cloud.keys.CloudItemType
import kotlinx.serialization.json.Json

class CloudSyncEngine(
    private val apiClient: CloudApiClient,
    private val itemKeyManager: CloudItemKeyManager,
    private val folderDao: FolderDao,
    private val payloadJson: Json,
    private val streamRecords: CloudStreamRecords,
) {
    /** Pushes the folder's record, trying again up to three times after taking in a conflicting server copy. */
    private suspend fun pushFolder(sessionToken: String, stream: CloudStream, folderId: String, counts: SyncPassCounts) {
        // Every attempt rereads the folder and its row, so the write after a taken-in conflict
        // uses fresh state; after a third conflict the folder stays unsent for this pass.
        repeat(3) {
            // A folder missing locally has nothing to push, so no retries follow.
            val folder = folderDao.getFolderById(folderId) ?: return
            val row = stream.rowsByItemId[folderId]
            if (!needsPush(folder.updatedAt, row)) return
            // Without a resolvable key parent the folder is skipped.
            val keyParentId = keyParentIdFor(stream, folder) ?: return
            val folderKey = folderKeyToSend(stream, folderId, row, keyParentId)
            val payloadBytes = payloadJson.encodeToString(FolderEntity.serializer(), folder).encodeToByteArray()
            val ciphertext = itemKeyManager.encryptContent(
                contentBytes = payloadBytes,
                itemKey = folderKey.openKey,
                type = CloudItemType.FOLDER,
                itemId = folderId,
            )
            // A null result means uploads are refused, which ends every remaining attempt without
            // counting anything.
            val result = counts.writeUnlessUploadsRefused {
                apiClient.commitInlineItem(
                    sessionToken = sessionToken,
                    spaceId = stream.spaceRef,
                    itemId = folderId,
                    expectedRevision = row?.revision ?: 0L,
                    type = CloudItemType.FOLDER,
                    payloadKind = 1,
                    keyParentId = keyParentId,
                    lockedKey = folderKey.lockedKey,
                    ciphertext = ciphertext,
                )
            } ?: return
            when (result) {
                is CloudWriteResult.Saved -> {
                    // The open key is cached only once the server has saved the item, so a
                    // conflict leaves no key behind.
                    stream.openKeys[folderId] = folderKey.openKey
                    streamRecords.saveRow(
                        stream,
                        CloudItemEntity(
                            spaceId = stream.spaceRef,
                            itemId = folderId,
                            type = "FOLDER",
                            folderId = folderId,
                            keyParentId = keyParentId,
                            lockedKeyCipherTextBase64 = folderKey.lockedKey.cipherText.toBase64(),
                            lockedKeyNonceBase64 = folderKey.lockedKey.nonce.toBase64(),
                            revision = result.revision,
                            localUpdatedAt = folder.updatedAt,
                            tombstone = false,
                        ),
                    )
                    counts.sentCount++
                    return
                }
                is CloudWriteResult.Conflict -> takeInConflictingItem(
                    stream = stream,
                    itemId = folderId,
                    itemType = CloudItemType.FOLDER,
                    currentItem = result.currentItem,
                    counts = counts,
                )
            }
        }
    }

}
