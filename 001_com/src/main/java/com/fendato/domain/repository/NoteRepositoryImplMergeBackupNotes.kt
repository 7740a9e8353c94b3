package com.fendato.domain.repository

import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.generateDailyNoteSnippet
import java.util.UUID

/**
 * Returns only the notes that were written, once per saved id; notes whose blocks were already up
 * to date are left out.
 */
internal suspend fun NoteRepositoryImpl.mergeBackupNotesIntoAccountWhileSyncLockHeld(
    blocks: List<NoteBlockEntity>,
    notes: List<NoteMetadataEntity>
): List<NoteMetadataEntity> {
    val blocksByNote = blocks.groupBy(NoteBlockEntity::noteId)
    return buildMap {
        notes.forEach { backupNote ->
            val backupBlocks = blocksByNote[backupNote.noteId].orEmpty().sortedBy { it.displayOrder }
            // Daily notes match the account's note for the same date, not the id; a daily note
            // with no date falls through to a fresh restore.
            val localNote = if (backupNote.isDaily) {
                backupNote.dateString?.let { noteDao.getDailyNoteMetadata("account", it) }
            } else {
                noteDao.getNoteById(backupNote.noteId)
            }
            val savedNote = if (localNote == null) {
                // Restore under a fresh id when the backup's id is already taken locally.
                val targetNoteId = if (noteDao.getNoteById(backupNote.noteId) == null) {
                    backupNote.noteId
                } else {
                    UUID.randomUUID().toString()
                }
                val restoredNote = backupNote.copy(
                    noteId = targetNoteId,
                    snippet = if (backupNote.isDaily) {
                        generateDailyNoteSnippet(backupBlocks.mapNotNull { decodeBlockOrNull(it.blockDataJson) })
                    } else {
                        backupNote.snippet
                    }
                )
                noteDao.insertOrUpdateMetadata(restoredNote)
                // Blocks are re-pointed at the target id so they follow a note moved to a fresh
                // id.
                blockDao.insertOrUpdateBlocks(backupBlocks.map { it.copy(noteId = targetNoteId) })
                restoredNote
            } else {
                val changedBlocks = blocksChangedByMergingInto(
                    targetNoteId = localNote.noteId,
                    existingBlocks = blockDao.getAllBlocksForNoteIncludingDeleted(localNote.noteId),
                    incomingBlocks = backupBlocks
                )
                if (changedBlocks.isEmpty()) {
                    // Skips the metadata write, projection refresh and cache update when merging
                    // changed nothing.
                    return@forEach
                }
                blockDao.insertOrUpdateBlocks(changedBlocks)
                // Re-reads the blocks after the write so the snippet reflects the merged result,
                // with deleted blocks excluded.
                val freshSnippet = if (localNote.isDaily) {
                    generateDailyNoteSnippet(
                        blockDao.getAllBlocksForNoteIncludingDeleted(localNote.noteId)
                            .mapNotNull { decodeBlockOrNull(it.blockDataJson) }
                            .filterNot(NoteBlock::isDeleted)
                    )
                } else {
                    localNote.snippet
                }
                val mergedNote = localNote.copy(updatedAt = System.currentTimeMillis(), snippet = freshSnippet)
                noteDao.insertOrUpdateMetadata(mergedNote)
                mergedNote
            }
            val content = blockDao.getAllBlocksForNoteIncludingDeleted(savedNote.noteId)
                .mapNotNull { decodeBlockOrNull(it.blockDataJson) }
            refreshProjectionsForNote(savedNote, content)
            cacheSavedContent(
                accountId = "account",
                noteId = savedNote.noteId,
                dateString = savedNote.dateString.takeIf { savedNote.isDaily },
                content = NoteContent(blocks = content)
            )
            // A later backup note saved under the same id replaces the earlier entry.
            put(savedNote.noteId, savedNote)
        }
    }.values.toList()
}
