package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.dao.SelfHostDeletedNoteDao
import com.fendato.data.local.room.entity.CloudItemEntity
import com.fendato.data.local.room.entity.SelfHostDeletedNoteEntity

class CloudNoteSync(
    private val noteDao: NoteDao,
    private val selfHostDeletedNoteDao: SelfHostDeletedNoteDao
) {
    private suspend fun pushLocalDeletions(pass: NotePass) {
        // Live note rows from every stream are keyed by local note id, so one note can map to rows
        // in several streams.
        val liveRowsByNoteId = pass.streams
            .flatMap { stream ->
                stream.rowsByItemId.values.filter { isNoteRow(it) && !it.isDeleted }.map { stream to it }
            }
            .groupBy { it.second.localId }
        // With no live rows, tombstones are never read.
        if (liveRowsByNoteId.isEmpty()) return
        selfHostDeletedNoteDao.getAllTombstones().forEach { tombstone ->
            val rows = liveRowsByNoteId[tombstone.noteId] ?: return@forEach
            // A note that exists again locally keeps its remote rows.
            if (noteWasMadeAgain(tombstone)) return@forEach
            // Every live row of the note is removed, across all streams.
            rows.forEach { (stream, row) -> deleteRemovedNote(pass, stream, row, tombstone) }
        }
    }

    private suspend fun noteWasMadeAgain(tombstone: SelfHostDeletedNoteEntity): Boolean {
        if (noteDao.getNoteById(tombstone.noteId) != null) return true
        // Without a date, only the id lookup can show the note was recreated.
        val dateString = tombstone.dateString ?: return false
        // A daily note counts as recreated when a daily note exists for the same date.
        return tombstone.isDaily && noteDao.getDailyNoteMetadata("account", dateString) != null
    }

}
