package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.SelfHostDeletedNoteDao
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.SelfHostDeletedNoteEntity
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudWriteResult

class CloudNoteSync(
    private val apiClient: CloudApiClient,
    private val selfHostDeletedNoteDao: SelfHostDeletedNoteDao,
    private val streamRecords: CloudStreamRecords,
) {
    /**
     * Sends a locally deleted note's deletion to the server, trying up to three times.
     * On a conflict the server's state is pulled: a remote tombstone is applied, and a live
     * remote note edited after the local deletion wins and the local tombstone is dropped.
     */
    private suspend fun deleteRemovedNote(
        pass: NotePass,
        stream: CloudStream,
        row: CloudItemEntity,
        tombstone: SelfHostDeletedNoteEntity,
    ) {
        var currentRow = row
        // After three conflicts where the local deletion stays newer, the loop ends without
        // sending anything; the tombstone is kept and sentCount is unchanged.
        repeat(3) {
            when (
                val result = apiClient.deleteItem(pass.sessionToken, stream.spaceRef, currentRow.itemId, currentRow.revision)
            ) {
                is CloudWriteResult.Saved -> {
                    streamRecords.saveRow(
                        stream,
                        currentRow.copy(
                            revision = result.revision,
                            deletedAt = tombstone.deletedAt,
                            deleted = true,
                        ),
                    )
                    pass.counts.sentCount += 1
                    // This returns from deleteRemovedNote, not just the repeat lambda, so no
                    // further attempts run.
                    return
                }
                is CloudWriteResult.Conflict -> {
                    val remote = result.currentItem
                    if (remote == null) {
                        // The conflict carries no server item, so the row is only marked deleted
                        // locally, not counted as sent, and the tombstone is left in place.
                        streamRecords.saveRow(stream, currentRow.copy(deleted = true))
                        return
                    }
                    checkThisAppCanRead(remote)
                    // A failed check throws and stops the deletion before any further row is
                    // written.
                    check(remote.itemType?.name == currentRow.itemType) {
                        "An item changed its type on the server"
                    }
                    if (remote.deleted) {
                        applyPulledNoteTombstone(pass, stream, remote)
                        return
                    }
                    val remoteOperations = openPulledNote(stream, remote)
                    val remoteUpdatedAt = remoteOperations.metadataUpsert.updatedAt
                    // Strictly greater, so a remote edit with the same timestamp as the deletion
                    // loses and the deletion is retried.
                    if (remoteUpdatedAt > tombstone.deletedAt) {
                        applyPulledLiveNote(pass, stream, remote, remoteOperations)
                        selfHostDeletedNoteDao.deleteTombstone(tombstone.noteId)
                        return
                    }
                    // The local deletion is newer: retry against the server's current revision.
                    currentRow = rowForLiveItem(stream, remote, currentRow.localId, remoteUpdatedAt)
                    streamRecords.saveRow(stream, currentRow)
                }
            }
        }
    }

}
