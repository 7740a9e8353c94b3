package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.FolderDao
import com.fendato.data.local.room.dao.SpaceDao
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudWriteResult
import com.fendato.domain.cloud.keys.CloudItemKeyManager
import com.fendato.domain.cloud.keys.CloudItemType
import kotlinx.serialization.json.Json

class CloudSyncEngine(
    private val apiClient: CloudApiClient,
    private val itemKeyManager: CloudItemKeyManager,
    private val spaceDao: SpaceDao,
    private val folderDao: FolderDao,
    private val payloadJson: Json,
    private val streamRecords: CloudStreamRecords,
) {
    private suspend fun pushStream(
        sessionToken: String,
        stream: CloudStream,
        counts: SyncPassCounts,
    ) {
        // The space first, then folders.
        pushSpace(sessionToken, stream, counts)
        // This fetch covers every folder. Folders are then kept only if they belong to this space
        // and need a push.
        val locallyChangedFolders = folderDao
            .getFoldersModifiedSince(0L)
            .filter { folder ->
                folder.spaceId == stream.appSpaceId &&
                    needsPush(folder.updatedAt, stream.rowsByItemId[folder.folderId])
            }
        // Send parent folders before their children.
        val changedFolders = parentsBeforeChildren(
            locallyChangedFolders,
            { it.folderId },
            { it.parentId },
        )
        changedFolders.forEach { folder ->
            pushFolder(sessionToken, stream, folder.folderId, counts)
        }
    }

    /**
     * With no row, the item is always pushed. Otherwise it is pushed only when the local time is
     * strictly newer. For example, local 1500 against synced 1200 pushes, but 1200 against 1200
     * does not.
     */
    private fun needsPush(
        localUpdatedAt: Long,
        row: CloudItemEntity?,
    ): Boolean = row == null || localUpdatedAt > row.syncedUpdatedAt

    private suspend fun pushSpace(
        sessionToken: String,
        stream: CloudStream,
        counts: SyncPassCounts,
    ) {
        // Retries after a conflict has been taken in.
        repeat(3) {
            // The space and its row are read again on every attempt, not once before the loop. A
            // missing space ends the push.
            val space = spaceDao.getSpaceById(stream.appSpaceId) ?: return
            val row = stream.rowsByItemId[stream.appSpaceId]
            // A space with updatedAt == 0 is not pushed.
            if (space.updatedAt == 0L || !needsPush(space.updatedAt, row)) return
            val plaintext = payloadJson.encodeToString(SpaceEntity.serializer(), space).encodeToByteArray()
            val openKey = streamRecords.openKeyOf(stream, stream.appSpaceId)
            val encrypted = itemKeyManager.encryptContent(
                plaintext,
                openKey,
                CloudItemType.SPACE,
                stream.appSpaceId,
            )
            // A null result ends the push without saving a row or counting a send.
            val result = counts.writeUnlessUploadsRefused {
                apiClient.commitInlineItem(
                    sessionToken,
                    stream.spaceRef,
                    stream.appSpaceId,
                    row?.revision ?: 0L,
                    CloudItemType.SPACE,
                    1,
                    null,
                    null,
                    encrypted,
                )
            } ?: return
            when (result) {
                is CloudWriteResult.Saved -> {
                    streamRecords.saveRow(
                        stream,
                        CloudItemEntity(
                            spaceRef = stream.spaceRef,
                            itemId = stream.appSpaceId,
                            itemType = "SPACE",
                            cloudTitle = stream.appSpaceId,
                            parentId = null,
                            parentRevision = null,
                            customIv = null,
                            revision = result.revision,
                            syncedUpdatedAt = space.updatedAt,
                            deletedMarker = false,
                        ),
                    )
                    counts.sentCount++
                    return
                }
                is CloudWriteResult.Conflict ->
                    takeInConflictingItem(
                        stream,
                        stream.appSpaceId,
                        CloudItemType.SPACE,
                        result.currentItem,
                        counts,
                    )
            }
        }
    }
}
