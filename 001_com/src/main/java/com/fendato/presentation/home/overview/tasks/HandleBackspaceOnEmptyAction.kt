/*
 * Soft-deletes the block with the given id from either a daily note or a regular note, then saves
 * and reindexes that note while holding the shared sync mutex. The isDaily flag on the location
 * picks which repository path runs. If anything throws, the block held in removedBlock is put back
 * into the view model's active list at removedIndex, and its location is re-registered in the
 * session cache. This class only reads removedBlock and removedIndex and never sets them.
 */
package com.fendato.presentation.home.overview.tasks

import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.markDeleted
import com.fendato.domain.util.sync.SyncCoordinator
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref

internal class HandleBackspaceOnEmptyAction(
    private val removedBlock: Ref.ObjectRef<NoteBlock?>,
    private val viewModel: TasksViewModel,
    private val id: String,
    private val loc: BlockLocation,
    private val removedIndex: Ref.IntRef,
) {
    suspend fun run() {
                // Empty block: soft-delete its entry in the underlying note
                try {
                    // Use the shared sync mutex so this read-modify-write cannot
                    // overlap with other block mutations; otherwise a backspace
                    // could read stale content and overwrite a newer save.
                    SyncCoordinator.mutex.withLock {
                    if (loc.isDaily) {
                        // A missing note ends the locked section without saving. No exception is
                        // thrown, so the UI rollback does not run either.
                        val noteContent = viewModel.repository.getDailyNote(loc.noteId) ?: return@withLock
                        // Matching blocks are marked deleted rather than dropped, so the list
                        // keeps its length and order. If no id matches, the content is saved
                        // unchanged.
                        val updated = noteContent.blocks.map { if (it.id == id) it.markDeleted() else it }
                        val newContent = NoteContent(blocks = updated)
                        viewModel.repository.saveDailyNote(loc.noteId, newContent)

                        // Metadata is read only after saving, so if it is missing the new content
                        // is stored but not reindexed.
                        val dailyNote = viewModel.repository.getDailyNoteMetadata(loc.noteId) ?: return@withLock
                        viewModel.repository.indexDailyNote(loc.noteId, newContent, dailyNote)
                    } else {
                        val note = viewModel.repository.getNoteById(loc.noteId) ?: return@withLock
                        val currentContent = viewModel.repository.getNoteContent(loc.noteId) ?: return@withLock
                        val updatedBlocks = currentContent.blocks.map { if (it.id == id) it.markDeleted() else it }
                        // Only this path refreshes updatedAt; the daily path saves content without
                        // touching note metadata.
                        val updatedSync = note.copy(updatedAt = System.currentTimeMillis())
                        val newContent = NoteContent(blocks = updatedBlocks)
                        viewModel.repository.saveNote(updatedSync, newContent)
                        viewModel.repository.indexNote(updatedSync, newContent)
                    }
                }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // If DB operation failed, restore UI so user doesn't lose the block
                    val removedBlockVal = removedBlock.element
                    if (removedBlockVal != null) {
                        viewModel.sessionBlockCache[id] = loc
                        viewModel._activeBlocks.update { currentList ->
                            val copy = currentList.toMutableList()
                            // This clamp keeps the insert legal if the list has shrunk since the
                            // removal. With 3 items and a stored index of 5, the block is added at
                            // index 3, the end.
                            val insertIdx = removedIndex.element.coerceIn(0, copy.size)
                            copy.add(insertIdx, removedBlockVal)
                            copy
                        }
                    }
                }

    }

}
