package com.fendato.domain.cloud.sync

import com.fendato.data.local.room.dao.BlockDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.domain.canvas.CanvasRepository
import com.fendato.domain.cloud.keys.CloudItemType
import com.fendato.domain.selfhost.translation.NoteJsonCompiler

class CloudNoteSync(
    private val noteDao: NoteDao,
    private val blockDao: BlockDao,
    private val canvasRepository: CanvasRepository
) {
    // Builds the upload payload for one note, or null when it has nothing to send.
    private suspend fun compileNoteToSend(pass: NotePass, noteId: String): NoteToSend? {
        val note = noteDao.getNoteById(noteId) ?: return null
        val stream = pass.streamsBySpaceId[note.spaceId] ?: return null
        // Daily notes go only to the account stream.
        if (note.isDaily && !stream.isAccountStream()) return null
        val itemType = if (note.isDaily) CloudItemType.DAILY else CloudItemType.NOTE
        // Daily items are keyed by date, not note id; a daily note without a date is skipped.
        val itemId = if (!note.isDaily) note.noteId
        else dailyItemIdOf(pass, note.dateString ?: return null)

        val existing = stream.rowsByItemId[itemId]
        val keyParentId = keyParentIdOf(pass, stream, note)
        // Already current when the live cloud row maps to this note under the same key parent and
        // nothing changed since the last sync (updatedAt <= cloudSyncedAt).
        if (existing != null && !existing.isDeleted &&
            existing.localId == note.noteId && existing.parentId == keyParentId &&
            note.updatedAt <= note.cloudSyncedAt
        ) return null

        // Skip if the key parent has no key
        if (!keyParentHasKey(stream, keyParentId)) return null

        // Deleted blocks and canvas are included in the compiled payload.
        val blocks = blockDao.getAllBlocksForNoteIncludingDeleted(noteId)
        val canvas = canvasRepository.loadCanvasIncludingDeleted(noteId)
        return NoteToSend(
            note, stream, itemType, itemId,
            keyParentId,
            NoteJsonCompiler.compileNoteToJson(note, blocks, canvas = canvas)
        )
    }

}
