/*
 * Moves the selected notes and folders to trash, stamping each with one shared timestamp while
 * holding the shared sync mutex so the work does not interleave with other holders of that lock.
 * Failures other than cancellation show a toast.
 */
package com.fendato.presentation.home

import com.fendato.domain.model.NoteContent
import com.fendato.domain.util.sync.SyncCoordinator
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.withLock

internal suspend fun HomeViewModel.deleteSelectedItems(
    toDeleteNotes: Set<String>,
    toDeleteFolders: Set<String>,
    now: Long
) {
    try {
        SyncCoordinator.mutex.withLock {
            // Trash all selected notes
            toDeleteNotes.forEach { noteId ->
                val meta = repository.getNoteById(noteId)
                // Ids with no stored note are skipped; a note with no saved content is saved with
                // empty blocks.
                if (meta != null) {
                    val content = repository.getNoteContent(noteId)
                        ?: NoteContent(blocks = emptyList())
                    // Trashing is a soft delete: the same now stamps both updatedAt and trashedAt.
                    repository.saveNote(
                        meta.copy(updatedAt = now, trashedAt = now),
                        content
                    )
                }
            }

            // Recursively trash all selected folders and their contents
            toDeleteFolders.forEach { folderId ->
                trashFolderContentsRecursively(folderId, now)
            }
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of being reported as a failed
        // trash.
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        showCouldNotMoveToTrashToast()
    }
}
