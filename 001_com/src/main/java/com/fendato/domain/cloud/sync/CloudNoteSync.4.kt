package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.dao.SelfHostDeletedNoteDao
import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.keys.CloudItemType
import com.fendato.domain.model.NoteContent
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.selfhost.merge.NoteMergeHelper
import com.fendato.domain.selfhost.sync.PreparedSyncOperations
import com.fendato.domain.selfhost.translation.NotePayloadSyncException
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.util.sync.SyncEventBus

internal class CloudNoteSync(
    private val noteDao: NoteDao,
    private val blockDao: BlockDao,
    private val selfHostDeletedNoteDao: SelfHostDeletedNoteDao,
    private val noteRepository: NoteRepository,
    private val spaceRepository: SpaceRepository,
    private val canvasRepository: CanvasRepository,
    private val streamRecords: CloudStreamRecords
) {

    /** Merges one live note pulled from the cloud into the local store. */
    private suspend fun writePulledLiveNote(
        pass: NotePass,
        stream: CloudStream,
        item: CloudRemoteItem,
        remoteOperations: PreparedSyncOperations
    ): NoteToIndex? {
        val itemIsDaily = noteItemType(item) == CloudItemType.DAILY
        // Daily notes always land in the "account" space whatever the stream's space, so the same
        // date maps to one note across streams.
        val remoteMetadata = remoteOperations.metadataUpsert.copy(
            spaceId = if (itemIsDaily) "account" else stream.appSpaceId
        )
        val remoteDateString = remoteMetadata.dateString
        // A daily item without a date string cannot be matched to a local note, so the whole item
        // fails instead of creating an orphan.
        if (itemIsDaily && (!remoteMetadata.isDaily || remoteDateString == null)) {
            throw NotePayloadSyncException("Daily note item ${item.itemId} holds no date")
        }
        // Daily notes are matched by date, not id, because the same day may carry a different note
        // id on each device.
        val localMetadata = if (itemIsDaily && remoteDateString != null) {
            noteDao.getDailyNoteMetadata("account", remoteDateString)
        } else {
            noteDao.getNoteById(item.itemId)
        }

        if (localMetadata == null) {
            val tombstone = if (itemIsDaily && remoteDateString != null) {
                selfHostDeletedNoteDao.getTombstoneByDateString("account", remoteDateString)
            } else {
                selfHostDeletedNoteDao.getTombstoneByNoteId(item.itemId)
            }
            // The tombstone is consulted only when no local note exists; on equal timestamps the
            // deletion wins.
            if (tombstone != null && remoteMetadata.updatedAt <= tombstone.deletedAt) {
                // A tombstone at least as new as the remote copy wins; the note is not restored.
                streamRecords.saveRow(
                    stream,
                    rowForLiveItem(stream, item, tombstone.noteId, remoteMetadata.updatedAt)
                )
                return null
            }
        }

        // A daily note new to this device takes a free id.
        val targetNoteId = localMetadata?.noteId
            ?: if (itemIsDaily) unusedNoteIdOrNew(remoteMetadata.noteId) else item.itemId
        // Keeps only rows whose note id matches, in case the DAO returns rows for other notes.
        val localBlocks = blockDao.getAllBlocksForNoteIncludingDeleted(targetNoteId)
            .filter { it.noteId == targetNoteId }
        // Remote blocks are re-pointed at the local id, which differs from the remote one for
        // daily notes matched by date.
        val remoteBlockUpserts = remoteOperations.blockUpserts.map { it.copy(noteId = targetNoteId) }
        val remoteBlockDeletions = remoteOperations.blockDeletions
        // With no local copy the remote side counts as newer; on equal timestamps the local side
        // wins.
        val mergedBlocks = NoteMergeHelper.mergeBlocks(
            noteId = targetNoteId,
            localBlocks = localBlocks,
            remoteBlocks = remoteBlockUpserts,
            remoteDeletions = remoteBlockDeletions,
            remoteMetadataIsNewer = localMetadata == null || remoteMetadata.updatedAt > localMetadata.updatedAt
        )
        val baselineMetadata = pickNewerMetadata(localMetadata, remoteMetadata)
        // Sync timestamps and kind stay local; a new note starts at 0 so it counts as never
        // synced.
        val mergedMetadata = baselineMetadata.copy(
            noteId = targetNoteId,
            contentHash = "",
            selfHostSyncedAt = localMetadata?.selfHostSyncedAt ?: 0L,
            cloudSyncedAt = localMetadata?.cloudSyncedAt ?: 0L,
            kind = localMetadata?.kind ?: baselineMetadata.kind
        )

        // Persist the space, metadata and blocks, then the canvas and caches.
        mergedMetadata.spaceId.let { spaceRepository.ensureSpaceExists(it) }
        // The space move runs before the metadata write so it still sees the old space.
        if (localMetadata != null && localMetadata.spaceId != mergedMetadata.spaceId) {
            // The note moved to another space remotely.
            noteRepository.applyRemoteSpaceChangeWhileSyncLockHeld(targetNoteId, mergedMetadata.spaceId)
        }
        noteDao.insertOrUpdateMetadata(mergedMetadata)
        blockDao.insertOrUpdateBlocks(mergedBlocks)
        val canvasChanged = canvasRepository.applyRemoteCanvasWhileSyncLockHeld(
            targetNoteId,
            remoteOperations.canvas
        )

        // Blocks that fail to decode are dropped from the cached content but stay stored.
        val decodedBlocks = mergedBlocks
            .sortedBy { it.position }
            .mapNotNull { block -> decodeBlockOrNull(block) }
        val noteContent = NoteContent(blocks = decodedBlocks)
        val dateString = mergedMetadata.dateString
        if (mergedMetadata.isDaily && dateString != null) {
            noteRepository.refreshDailyNoteCache(mergedMetadata.spaceId, dateString, noteContent)
        }
        noteRepository.refreshNoteContentCache(targetNoteId, noteContent)
        noteRepository.refreshProjectionsForNote(mergedMetadata, noteContent.blocks)

        // Listeners of daily notes are keyed by date string.
        val syncCompletedId = if (mergedMetadata.isDaily) dateString ?: targetNoteId else targetNoteId
        SyncEventBus.emitSyncCompleted(syncCompletedId, mergedMetadata.spaceId)

        // An unchanged merge is neither counted as received nor indexed again.
        val semanticallyUnchanged = !canvasChanged &&
            localMetadata?.copy(contentHash = "") == mergedMetadata &&
            localBlocks.toSet() == mergedBlocks.toSet()
        // Local contentHash is blanked in the comparison to match the merged copy; sets ignore
        // block order.
        if (!semanticallyUnchanged) {
            pass.counts.receivedCount += 1
        }

        val mergedCloudSyncedAt = cloudSyncedAtAfterPull(
            localMetadata = localMetadata,
            remoteMetadata = remoteMetadata,
            mergedMetadata = mergedMetadata,
            mergedBlocks = mergedBlocks,
            remoteBlocks = remoteBlockUpserts,
            remoteDeletions = remoteBlockDeletions
        )
        if (mergedCloudSyncedAt != mergedMetadata.cloudSyncedAt) {
            noteDao.updateCloudSyncedAt(targetNoteId, mergedCloudSyncedAt)
        }

        // The row is saved even for an unchanged merge.
        streamRecords.saveRow(
            stream,
            rowForLiveItem(stream, item, targetNoteId, remoteMetadata.updatedAt)
        )
        // Null tells the caller there is nothing to index.
        return if (semanticallyUnchanged) null else NoteToIndex(mergedMetadata, noteContent)
    }

}
