/*
 * Inserts a block for the sub-note through the supplied callback, then flushes the editor's
 * pending save.
 */
package com.fendato.presentation.shared.editor

import kotlinx.coroutines.CoroutineScope

class CreateSubNoteThenInsertBlockAction(
    private val insertBlockFor: (String) -> Unit,
    private val subNoteId: String,
    private val viewModel: BaseEditorViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        insertBlockFor(subNoteId)
        // Runs after the callback so the flushed save includes the inserted block.
        viewModel.flushPendingSave()
    }
}
