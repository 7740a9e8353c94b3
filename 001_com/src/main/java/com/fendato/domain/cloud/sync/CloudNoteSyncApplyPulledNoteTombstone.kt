package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.util.sync.SyncEventBus

/**
 * Retires an inbound tombstone. Hard-removes the local note only when no local edit is newer than
 * the tombstone. The tombstone row is always recorded.
 */
internal suspend fun CloudNoteSync.applyPulledNoteTombstone(
    stream: CloudStream,
    item: CloudRemoteItem,
    pass: NotePass,
) {
    val row = stream.rowsByItemId[item.itemId]
    val local = localNoteOfItem(pass, stream, item, row)
    // A note whose local edit is newer than the tombstone is kept, and nothing is counted as
    // received.
    if (local != null && !localEditIsNewerThanTombstone(local.updatedAt, item.updatedAtMicroseconds)) {
        noteRepository.hardDeleteLocalNote(local.noteId)
        // Daily notes are announced by date string, falling back to noteId when that is null.
        SyncEventBus.emitSyncCompleted(
            if (local.isDaily) local.dateString ?: local.noteId else local.noteId,
            local.spaceId,
        )
        pass.counts.receivedCount++
    }
    // Written even when nothing was deleted. The local id falls back from the deleted note to the
    // existing row, then to the remote item id.
    streamRecords.saveRow(
        stream,
        entity =
        CloudItemEntity(
            spaceRef = stream.spaceRef,
            remoteItemId = item.itemId,
            itemType = noteItemType(item).name,
            localEntityId = local?.noteId ?: (row?.localId ?: item.itemId),
            parentRemoteId = row?.parentId,
            encryptedItemKey = row?.encryptedKey,
            keyNonce = row?.encryptedKeyNonce,
            remoteRevision = item.revision,
            lastSyncedAt = tombstoneTimeInMillis(item.updatedAtMicroseconds),
            isTombstoned = true,
        ),
    )
}
