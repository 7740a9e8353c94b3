package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.cloud.api.CloudRemoteItem
import com.fendato.domain.cloud.keys.CloudItemType

class CloudNoteSync(
    private val noteDao: NoteDao
) {
    /**
     * Pushes every local note that needs it, parents before their children,
     * then pushes local deletions.
     * The candidate set is the union of two sources:
     *  - notes the DAO reports as needing a cloud sync
     *  - notes whose synced row in a stream no longer matches the local note.
     */
    internal suspend fun pushNotes(
        sessionToken: String,
        streams: List<CloudStream>,
        counts: SyncPassCounts
    ) {
        val pass = NotePass(sessionToken, streams, counts)
        val allNotes = noteDao.getAllNotesForBackup()
        // associateBy keeps the last note when a noteId repeats.
        val byId = allNotes.associateBy { it.noteId }

        // Notes the DAO reports as carrying a local change.
        val changedIds = LinkedHashSet<String>()
        // The LinkedHashSet keeps each id once even when both sources flag the same note, and
        // keeps the order in which ids were first flagged.
        noteDao.getNotesNeedingCloudSync().forEach { changedIds += it.noteId }

        // Scan the note rows of every stream and flag each note whose
        // synced copy no longer matches local state.
        streams.forEach { stream ->
            stream.rowsByItemId.values.filter { it.isNoteRow() }
                .forEach { row ->
                    val note = byId[row.localId] ?: return@forEach
                    // Rows whose localId has no local note were skipped above, so they never add a
                    // candidate.
                    if (rowNoLongerMatchesNote(pass, stream, row, note)) changedIds += note.noteId
                }
        }

        // mapNotNull drops flagged ids with no local note, so only notes still present locally are
        // pushed.
        parentsBeforeChildren(
            changedIds.mapNotNull { byId[it] },
            noteId = { it.noteId },
            parentId = { it.parentNoteId }
        ).forEach { note -> pushNoteUnlessBroken(pass, note.noteId) }

        pushLocalDeletions(pass)
    }

    /** Whether [item] stores the file of a local note: notes in any
     * stream, daily notes only in the account stream. */
    private fun isNoteItemOf(stream: CloudStream, item: CloudRemoteItem): Boolean =
        item.itemType == CloudItemType.NOTE ||
            item.itemType == CloudItemType.DAILY && stream.isAccountStream
}
