package com.fendato.domain.cloud.sync

import androidx.compose.runtime.internal.StabilityInferred
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudWriteResult
import com.fendato.domain.cloud.keys.CloudItemType

@StabilityInferred(parameters = 0)
class CloudNoteSync(
    private val apiClient: CloudApiClient,
    private val noteDao: NoteDao,
    private val streamRecords: CloudStreamRecords
) {

    private suspend fun moveNoteOutOfOtherStreams(pass: NotePass, noteId: String): Boolean {
        // Up to three rounds, each removing the first live copy found in another stream.
        repeat(3) {
            // Re-read every round so changes from the previous round's write or conflict are seen.
            val note = noteDao.getNoteById(noteId) ?: return false
            // Stop if the note's space has no stream in this pass.
            if (!pass.streamsBySpaceId.containsKey(note.spaceId)) return false
            val others = liveRowsInOtherStreams(pass, note)
            val first = others.firstOrNull() ?: return true
            val (stream, row) = first
            when (val result = apiClient.deleteItem(
                pass.sessionToken,
                stream.spaceRef,
                row.itemId,
                row.revision
            )) {
                is CloudWriteResult.Saved -> {
                    // Keep the row as a tombstone with the server's new revision, so later writes
                    // to this item send a current revision.
                    streamRecords.saveRow(
                        stream,
                        row.copy(
                            revision = result.revision,
                            updatedAt = note.updatedAt,
                            isDeleted = true
                        )
                    )
                    pass.counts.sentCount++
                }
                is CloudWriteResult.Conflict -> takeInConflictingNote(
                    pass = pass,
                    stream = stream,
                    itemId = row.itemId,
                    itemType = CloudItemType.NOTE,
                    currentItem = result.currentItem
                )
            }
        }
        // After the last round, the state is checked once more. It returns false if the note is
        // gone or a live copy is still left in another stream.
        val note = noteDao.getNoteById(noteId) ?: return false
        return liveRowsInOtherStreams(pass, note).isEmpty()
    }

    private fun liveRowsInOtherStreams(
        pass: NotePass,
        note: NoteMetadataEntity
    ): List<Pair<CloudStream, CloudItemEntity>> {
        // Daily notes never count as copies in other streams, so for them the first round returns
        // true.
        if (note.isDaily) return emptyList()
        return pass.streams
            .filter { it.appSpaceId != note.spaceId }
            .mapNotNull { stream ->
                stream.rowsByItemId[note.noteId]
                    ?.takeIf { it.itemType == "NOTE" && !it.isDeleted }
                    ?.let { stream to it }
            }
    }
}
