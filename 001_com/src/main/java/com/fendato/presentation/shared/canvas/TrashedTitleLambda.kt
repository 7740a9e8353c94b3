/*
 * Trashes one note by saving it again with updatedAt and trashedAt set to one shared timestamp,
 * and returns its title.
 */
package com.fendato.presentation.shared.canvas

import kotlinx.coroutines.sync.withLock

internal class TrashedTitleLambda(private val viewModel: CanvasViewModel, private val targetNoteId: String) {
    /**
     * The sync mutex keeps this read-then-save from interleaving with other code holding it.
     */
    suspend operator fun invoke(): String? = com.fendato.domain.util.sync.SyncCoordinator.mutex.withLock {
        val existing = viewModel.noteRepository.getNoteById(targetNoteId) ?: return@withLock null
        // Missing content is saved back as an empty block list.
        val existingContent = viewModel.noteRepository.getNoteContent(targetNoteId)
            ?: com.fendato.domain.model.NoteContent(blocks = emptyList())
        val now = System.currentTimeMillis()
        viewModel.noteRepository.saveNote(
            existing.copy(updatedAt = now, trashedAt = now),
            existingContent
        )
        existing.title
    }
}
