package com.fendato.domain.repository

import com.fendato.data.local.room.entity.SelfHostDeletedNoteEntity

/**
 * Applies a deletion that arrived from the server. The local note is
 * hard-deleted unless it was updated after the deletion, and a tombstone is
 * recorded for the note either way.
 */
internal suspend fun NoteRepositoryImpl.applyRemoteNoteTombstone(
    isDaily: Boolean,
    dateString: String?,
    spaceId: String?,
    noteId: String,
    deletedAt: Long,
) {
    // Daily notes are found by space and date, not by id; a daily note without a date falls back
    // to the id lookup.
    val local = if (isDaily && dateString != null) {
        noteDao.getDailyNoteMetadata(spaceId, dateString)
    } else {
        noteDao.getNoteById(noteId)
    }

    // A local edit newer than the remote deletion is kept.
    if (local != null && local.updatedAt <= deletedAt) {
        // Equal timestamps count as deleted. The id comes from the local row, which for a daily
        // note may differ from noteId.
        hardDeleteLocalNote(local.noteId)
    }

    // The local note's space takes precedence over the one passed in.
    selfHostDeletedNoteDao.upsertTombstone(
        SelfHostDeletedNoteEntity(
            noteId = noteId,
            isDaily = isDaily,
            dateString = dateString,
            deletedAt = deletedAt,
            spaceId = local?.spaceId ?: spaceId,
        ),
    )
}
