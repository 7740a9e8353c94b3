/*
 * Moves each listed row to the trash through the repository, marks every trashed row as written,
 * then records all the changes as one history step.
 */
package com.fendato.presentation.shared.editor.blockViews.database

internal class DatabaseBlockEditorDeleteRows(
    private val rowNoteIds: List<String>,
    private val editor: DatabaseBlockEditor,
) {
    suspend operator fun invoke(historyGeneration: Int) {
        // Rows for which the repository returns null are left out of the recorded changes.
        val rowChanges = rowNoteIds.mapNotNull { rowNoteId ->
            editor.repository.trashDatabaseRow(rowNoteId)
        }
        rowChanges.forEach { rowChange -> editor.rememberRowWasWritten(rowChange.rowNoteId) }
        editor.host.recordDatabaseRowStep(
            rowChanges,
            null,
            historyGeneration,
        )
    }
}
