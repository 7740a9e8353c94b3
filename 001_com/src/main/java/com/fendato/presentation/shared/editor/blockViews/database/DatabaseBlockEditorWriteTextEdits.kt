package com.fendato.presentation.shared.editor.blockViews.database

/** Writes buffered text edits to their rows through the repository. */
internal suspend fun DatabaseBlockEditor.writeTextEditsNow(
    edits: List<DatabaseBlockEditor.PendingTextEdit>,
    historyGeneration: Int,
) {
    for (edit in edits) {
        val change = if (edit.column == null) {
            // No column: the edit renames the row itself.
            repository.renameDatabaseRow(edit.rowNoteId, edit.text)
        } else {
            // A cell edit whose block is no longer found is dropped; row renames need no block.
            val block = host.findDatabaseBlock(edit.blockId) ?: continue
            repository.updateDatabaseCell(block, edit.rowNoteId, edit.column) {
                it.copy(text = edit.text)
            }
        }
        // Null means nothing was written, so no history step is recorded.
        if (change != null) {
            rememberRowWasWritten(edit.rowNoteId)
            // Record the change in history under the edit's typing key.
            host.recordDatabaseRowStep(listOf(change), edit.typingKey, historyGeneration)
        }
    }
}
