package com.fendato.domain.cloud.sync

import androidx.compose.runtime.internal.StabilityInferred
import com.fendato.data.local.room.dao.CloudMediaLockDao
import com.fendato.data.local.room.dao.SpaceDao
import com.fendato.data.local.room.entity.CloudMediaLockEntity
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudChanges
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.api.CloudRemoteMediaLock
import com.fendato.domain.cloud.api.toBase64
import com.fendato.domain.cloud.keys.CloudItemType
import com.fendato.domain.selfhost.merge.mergeSpaces
import kotlinx.serialization.json.Json

@StabilityInferred(parameters = 0)
class CloudSyncEngine(
    private val apiClient: CloudApiClient,
    private val cloudMediaLockDao: CloudMediaLockDao,
    private val spaceDao: SpaceDao,
    private val payloadJson: Json,
    private val streamRecords: CloudStreamRecords
) {

    // Pulls every item changed since the stream's last seen revision, following
    // `hasMore` pages, and keeps only the newest revision per item id and per
    // media place.
    private suspend fun fetchEveryChangedItem(sessionToken: String, stream: CloudStream): PulledChanges {
        val newestItemsById = linkedMapOf<String, CloudRemoteItem>()
        val newestMediaLocksByPlace = linkedMapOf<MediaLockPlace, CloudRemoteMediaLock>()
        var since = stream.lastRevisionSeen
        var resyncRequired = false
        while (true) {
            when (val changes = apiClient.fetchChanges(sessionToken, stream.spaceRef, since)) {
                // The server asks for a full resync: drop what was gathered so far
                // and start again from revision 0.
                is CloudChanges.ResyncRequired -> {
                    newestItemsById.clear()
                    newestMediaLocksByPlace.clear()
                    since = 0
                    // Once set, this flag stays true for every later page, so the caller learns
                    // that earlier local state may be stale.
                    resyncRequired = true
                }
                is CloudChanges.Page -> {
                    changes.items.forEach { item ->
                        val previous = newestItemsById[item.itemId]
                        // Strict comparison means that on equal revisions the first copy seen is
                        // kept. A linked map keeps an id's first-seen position even when a newer
                        // revision replaces it.
                        if (previous == null || item.revision > previous.revision) {
                            newestItemsById[item.itemId] = item
                        }
                    }
                    changes.mediaLocks.forEach { mediaLock ->
                        val place = MediaLockPlace(mediaLock.mediaId, mediaLock.noteId)
                        val previous = newestMediaLocksByPlace[place]
                        if (previous == null || mediaLock.revision > previous.revision) {
                            newestMediaLocksByPlace[place] = mediaLock
                        }
                    }
                    if (!changes.hasMore) {
                        return PulledChanges(
                            newestItemsById.values.toList(),
                            newestMediaLocksByPlace.values.toList(),
                            changes.latest,
                            resyncRequired
                        )
                    }
                    // The next request continues from this page's latest revision. The loop ends
                    // only when a page reports no more data.
                    since = changes.latest
                }
            }
        }
    }

    // Stores the pulled media locks under the local data lock.
    private suspend fun savePulledMediaLocks(stream: CloudStream, mediaLocks: List<CloudRemoteMediaLock>) {
        // An empty pull never takes the lock.
        if (mediaLocks.isEmpty()) return
        withLocalDataLock {
            cloudMediaLockDao.upsertLocks(
                mediaLocks.map { mediaLock ->
                    CloudMediaLockEntity(
                        stream.spaceRef,
                        mediaLock.mediaId,
                        mediaLock.noteId,
                        mediaLock.lockedKey?.cipherText?.toBase64(),
                        mediaLock.lockedKey?.nonce?.toBase64(),
                        mediaLock.revision,
                        mediaLock.deleted
                    )
                }
            )
        }
    }

    // Merges a pulled space record into the local space, or applies its
    // tombstone, then records the synced row for the stream.
    private suspend fun applyPulledSpace(
        stream: CloudStream,
        item: CloudRemoteItem,
        counts: SyncPassCounts
    ) {
        // The read, merge and write all run under one lock, so no local edit can land between
        // reading the space and writing the merge.
        withLocalDataLock {
            val localSpace = spaceDao.getSpaceById(stream.appSpaceId)
            val incomingUpdatedAt = if (!item.deleted) {
                val itemKey = streamRecords.openKeyOf(stream, stream.appSpaceId)
                val remoteSpace = payloadJson.decodeFromString(
                    SpaceEntity.serializer(),
                    decryptPayload(item, CloudItemType.SPACE, itemKey)
                ).copy(id = stream.appSpaceId)
                // single() throws unless the merge yields exactly one space. A missing local space
                // is passed as an empty list, so the remote copy is merged alone.
                val merged = mergeSpaces(listOfNotNull(localSpace), listOf(remoteSpace)).single()
                // Only a real change is written and counted. The synced row below is still
                // recorded even when nothing changed.
                if (merged != localSpace) {
                    spaceDao.insertOrUpdateSpace(merged)
                    counts.receivedCount++
                    counts.spacesChanged = true
                }
                remoteSpace.updatedAt
            } else {
                applySpaceTombstone(localSpace, item, counts)
            }
            streamRecords.saveRow(stream, rowFromRemoteItem(stream, item, CloudItemType.SPACE, incomingUpdatedAt))
        }
    }

}
