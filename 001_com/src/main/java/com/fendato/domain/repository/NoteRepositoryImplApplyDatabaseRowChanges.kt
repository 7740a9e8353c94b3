/*
 * Applies recorded database-row edits for undo or redo while holding the shared SyncCoordinator
 * mutex. Changes are grouped by row note. Each change's direction-aware helper then folds cells,
 * title and trash state into copies of that note, which is saved only when something changed.
 */
package com.fendato.domain.repository

import com.fendato.domain.database.DatabaseRowChange
import com.fendato.domain.database.HistoryDirection
import com.fendato.domain.database.withDatabaseCellPlaced
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.util.sync.SyncCoordinator
import kotlinx.coroutines.sync.withLock

internal suspend fun NoteRepositoryImpl.applyDatabaseRowChanges(
    direction: HistoryDirection,
    changes: List<DatabaseRowChange>
) = SyncCoordinator.mutex.withLock {
    // Undo replays the recorded changes newest-first.
    val ordered = if (direction == HistoryDirection.UNDO) changes.asReversed() else changes
    val now = System.currentTimeMillis()
    // groupBy keeps first-seen key order and element order within each key, so the undo reversal
    // still holds within every row.
    val changesByRowNote = ordered.groupBy { it.rowNoteId }

    for ((rowNoteId, rowChanges) in changesByRowNote) {
        // Rows whose note no longer exists are skipped silently.
        val note = noteDao.getNoteById(rowNoteId) ?: continue
        val originalContent = getNoteContent(rowNoteId)
        val originalBlocks = originalContent?.blocks ?: emptyList()
        var updatedNote = note
        var updatedBlocks: List<NoteBlock> = originalBlocks

        for (change in rowChanges) {
            when (change) {
                is DatabaseRowChange.Cell -> {
                    val currentCell = updatedBlocks
                        .find { it.id == change.after.id } as? PropertyBlock
                    change.cellToWrite(direction, currentCell, now)?.let { cell ->
                        updatedBlocks = updatedBlocks.withDatabaseCellPlaced(cell)
                    }
                }

                is DatabaseRowChange.Title -> {
                    change.titleToWrite(direction, updatedNote.title)?.let { title ->
                        updatedNote = updatedNote.copy(title = title, updatedAt = now)
                    }
                }

                is DatabaseRowChange.RowPresence -> {
                    // A null trashedAt means the row is in the table; restoring clears it,
                    // removing stamps the current time.
                    change.inTableStateToWrite(direction, updatedNote.trashedAt == null)?.let { restored ->
                        updatedNote = updatedNote.copy(trashedAt = if (restored) null else now)
                    }
                }
            }
        }
        // updatedBlocks is reassigned only when a cell is placed, so an identity check catches
        // that without comparing block contents.
        if (updatedNote != note || updatedBlocks !== originalBlocks) {
            saveNote(updatedNote, NoteContent(blocks = updatedBlocks))
        }
    }
}
