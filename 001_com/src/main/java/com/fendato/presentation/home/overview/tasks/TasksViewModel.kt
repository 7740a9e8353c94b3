package com.fendato.presentation.home.overview.tasks

import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.util.sync.SyncCoordinator
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock

class TasksViewModel {

    // ── Persistence ────────────────────────────────────────────────────────
    private suspend fun applyCheckboxToggle(
        movedBlock: NoteBlock?,
        isChecked: Boolean,
        loc: BlockLocation,
        blockId: String,
        timestamp: Long?
    ) {
        var saved = false
        try {
            // The shared sync mutex keeps this read-modify-write from interleaving with other
            // writers of the same note.
            SyncCoordinator.mutex.withLock {
                if (loc.isDaily) {
                    // A missing note leaves saved false, so the optimistic move below is reverted.
                    val content = repository.getDailyNote(loc.noteId) ?: return@withLock
                    val newBlocks = updateBlockInList(content.blocks, blockId) {
                        (it as CheckboxBlock).copy(isChecked = isChecked, checkedAt = timestamp)
                    }
                    val newContent = NoteContent(blocks = newBlocks)
                    repository.saveDailyNote(loc.noteId, newContent)
                    // Set right after the save and before indexing, so an indexing failure keeps
                    // the toggle instead of reverting it.
                    saved = true
                    // Without metadata the note stays saved but unindexed.
                    val dailyMeta = repository.getDailyNoteMetadata(loc.noteId)
                        ?: return@withLock
                    repository.indexDailyNote(loc.noteId, newContent, dailyMeta)
                } else {
                    val meta = repository.getNoteById(loc.noteId) ?: return@withLock
                    val content = repository.getNoteContent(loc.noteId) ?: return@withLock
                    val newBlocks = updateBlockInList(content.blocks, blockId) {
                        (it as CheckboxBlock).copy(isChecked = isChecked, checkedAt = timestamp)
                    }
                    val newMeta = meta.copy(updatedAt = System.currentTimeMillis())
                    val newContent = NoteContent(blocks = newBlocks)
                    repository.saveNote(newMeta, newContent)
                    saved = true
                    repository.indexNote(newMeta, newContent)
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation propagates; it also skips the revert.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            // fall through; reverts only if nothing was saved
        }

        // ── Revert optimistic update on failure ────────────────────────────────────
        if (!saved) {
            // Only checkbox blocks can be restored; anything else is left where it was moved.
            val checkboxBlock = movedBlock as? CheckboxBlock ?: return
            if (isChecked) {
                // Was checked → move back to active (unchecked)
                _completedBlocks.update { list -> list.filterNot { it.id == blockId } }
                _activeBlocks.update { list ->
                    listOf(checkboxBlock.copy(isChecked = false, checkedAt = null)) + list
                }
            } else {
                // Was unchecked → move back to completed (checked)
                _activeBlocks.update { list -> list.filterNot { it.id == blockId } }
                // The original check time is not kept; the restored block gets the current time.
                _completedBlocks.update { list ->
                    listOf(checkboxBlock.copy(isChecked = true, checkedAt = System.currentTimeMillis())) + list
                }
            }
        }
    }
}
