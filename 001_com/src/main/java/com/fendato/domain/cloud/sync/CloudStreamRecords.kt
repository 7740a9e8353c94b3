package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.CloudItemDao
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.keys.CloudItemKeyManager

internal class CloudStreamRecords(
    private val itemKeyManager: CloudItemKeyManager,
    private val cloudItemDao: CloudItemDao,
) {
    /** Opens an item key through its parent chain; memoized per stream. Throws if the item has no parent, no locked key, or shows up twice on the path. */
    suspend fun openKeyOf(stream: CloudStream, itemId: String, idsOnThisPath: MutableSet<String> = mutableSetOf()): ByteArray {
        // A cached key returns before the path check, so items opened earlier in this stream are
        // never walked again.
        stream.openKeys[itemId]?.let { return it }
        val row = stream.rowsByItemId[itemId]
        val parentId = row?.parentId
        val lockedKey = row?.lockedKeyOrNull()
        // A missing row, parent or locked key throws, and add returns false for an id already on
        // this path, so a parent loop throws instead of recursing forever.
        if (parentId == null || lockedKey == null || !idsOnThisPath.add(itemId)) throw CloudKeyNotFoundException()
        val parentKey = openKeyOf(stream, parentId, idsOnThisPath)
        val itemKey = itemKeyManager.unlockChildKey(lockedKey, itemId, parentKey, parentId)
        // Cached only after the whole parent chain opened, so a failure leaves no entry.
        stream.openKeys[itemId] = itemKey
        return itemKey
    }

    suspend fun openPulledItemKey(stream: CloudStream, item: CloudRemoteItem): ByteArray {
        val lockedKey = item.lockedKey ?: throw CloudKeyNotFoundException()
        val parentId = item.parentId ?: throw CloudKeyNotFoundException()
        // The pulled item's own row is not read, so its key opens before saveRow runs.
        val parentKey = openKeyOf(stream, parentId)
        val itemKey = itemKeyManager.unlockChildKey(lockedKey, item.itemId, parentKey, parentId)
        stream.openKeys[item.itemId] = itemKey
        return itemKey
    }

    /** Persists the row to Room, then caches it on this stream. */
    suspend fun saveRow(stream: CloudStream, row: CloudItemEntity) {
        // If the upsert throws, the stream cache stays unchanged.
        cloudItemDao.upsertItem(row)
        stream.rowsByItemId[row.itemId] = row
    }
}
