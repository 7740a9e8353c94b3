package com.fendato.presentation.shared.editor

/**
 * Awaits the save and then runs indexing, strictly in that order. Indexing is
 * skipped when [needsIndexing] is false.
 */
internal suspend fun BaseEditorViewModel.saveAndIndex(needsIndexing: Boolean) {
    performSave()
    if (needsIndexing) {
        // Only indexing errors are swallowed; a failing save throws out before indexing runs.
        try {
            performIndexing()
        } catch (e: Exception) {
            // Indexing failures are ignored; the save has already completed.
        }
    }
}
