/*
 * Applies one pulled list item: a deleted item goes through the tombstone path, otherwise it is
 * opened and merged into this device. Either way, the stream's row is then saved with the
 * resulting synced time.
 */
package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.api.toBase64

internal suspend fun CloudListSync.applyPulledListItem(
    item: CloudRemoteItem,
    pass: ListPass,
    stream: CloudStream,
    counts: SyncPassCounts,
) {
    val syncedUpdatedAt =
        if (item.deleted) {
            // The per-space copy is removed on delete and replaced on pull, so it always reflects
            // the latest item.
            pass.pulledCopiesBySpaceId.remove(stream.appSpaceId)
            applyListTombstone(stream, item, counts)
        } else {
            val pulledList = openPulledList(stream, item)
            pass.pulledCopiesBySpaceId[stream.appSpaceId] = pulledList
            if (mergeIntoThisDevice(pulledList)) counts.receivedCount++
            pulledList.newestEntryTime()
        }
    // Parent and key fields fall back to the existing row, so an item lacking them keeps the
    // stored values.
    val existingRow = stream.rowsByItemId[item.itemId]
    streamRecords.saveRow(
        stream,
        CloudItemEntity(
            spaceRef = stream.spaceRef,
            itemId = item.itemId,
            itemType = listItemTypeOf(stream).name,
            localId = item.itemId,
            parentId = item.parentId ?: existingRow?.parentId,
            encryptedKey = item.lockedKey?.cipherText?.toBase64() ?: existingRow?.encryptedKey,
            encryptedKeyNonce = item.lockedKey?.nonce?.toBase64() ?: existingRow?.encryptedKeyNonce,
            revision = item.revision,
            syncedUpdatedAt = syncedUpdatedAt,
            isDeleted = item.deleted,
        ),
    )
}
