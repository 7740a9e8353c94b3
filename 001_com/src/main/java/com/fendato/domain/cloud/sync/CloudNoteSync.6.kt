package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.FolderDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.database.databaseNoteId
import com.fendato.domain.selfhost.translation.NotePayloadSyncException

class CloudNoteSync(
    private val noteDao: NoteDao,
    private val folderDao: FolderDao
) {

    /**
     * The key parent for this note's key: the note's parent candidate when that parent can hold
     * the key, otherwise the note's stream space id.
     */
    private suspend fun keyParentIdOf(
        pass: NotePass,
        stream: CloudStream,
        note: NoteMetadataEntity
    ): String? {
        val candidate = noteKeyParentCandidateOf(note)
        return if (candidate != null && parentCanHoldKey(pass, stream, note, candidate)) {
            candidate
        } else {
            streamSpaceIdOf(note)
        }
    }

    /**
     * The database's own note id can hold the key when that note is in the note's space. Any
     * other parent must be a folder in the note's space whose cloud row is not deleted, and which
     * either has a cloud row or has been updated locally. Folder lookups, misses included, are
     * cached in the pass.
     */
    private suspend fun parentCanHoldKey(
        pass: NotePass,
        stream: CloudStream,
        note: NoteMetadataEntity,
        parentId: String
    ): Boolean {
        // When the note has no databaseId this comparison is false, so the parent is checked as a
        // folder.
        val databaseStandaloneLeg =
            parentId == note.databaseId?.let { databaseNoteId(it) }
        if (databaseStandaloneLeg) {
            return noteDao.getNoteById(parentId)?.spaceId == note.spaceId
        }
        // containsKey is checked instead of a null result so that a cached miss (null) is reused
        // rather than fetched again for each note.
        val parentFolder = if (pass.foldersById.containsKey(parentId)) {
            pass.foldersById[parentId]
        } else {
            folderDao.getFolderById(parentId).also { pass.foldersById[parentId] = it }
        }
        val parentRow = stream.rowsByItemId[parentId]
        return parentFolder != null &&
            parentFolder.spaceId == note.spaceId &&
            (parentRow == null || !parentRow.isDeleted) &&
            (parentRow != null || parentFolder.updatedAt > 0L)
    }

    /** Whether the key parent is the app space or has a live cloud row with an encrypted key. */
    private fun CloudStream.keyParentHasKey(keyParentId: String): Boolean {
        // The app space needs no cloud row to count as holding a key.
        if (keyParentId == appSpaceId) return true
        val parentRow = rowsByItemId[keyParentId] ?: return false
        return !parentRow.isDeleted && parentRow.encryptedKey != null
    }

    /**
     * Moves the note out of other streams and commits it when the move allows it. Does nothing
     * once uploads are refused; a payload sync failure only counts the note as not sent.
     */
    private suspend fun pushNoteUnlessBroken(pass: NotePass, noteId: String) {
        // Once uploads are refused, later notes are skipped without being counted as not sent.
        if (pass.counts.uploadsRefusedReason != null) return
        try {
            if (!moveNoteOutOfOtherStreams(pass, noteId)) return
            commitNote(pass, noteId)
        } catch (_: NotePayloadSyncException) {
            pass.counts.notSentCount += 1
        }
    }

}
