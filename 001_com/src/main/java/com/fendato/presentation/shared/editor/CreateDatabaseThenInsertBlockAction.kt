/*
 * Inserts a database block for the given database id into the editor, then flushes the pending
 * save.
 */
package com.fendato.presentation.shared.editor

import kotlinx.coroutines.CoroutineScope

class CreateDatabaseThenInsertBlockAction(
    private val viewModel: BaseEditorViewModel,
    private val databaseId: String
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.insertNewMediaBlock("database", databaseId = databaseId)
        // Runs after the insert so the flushed save includes the new block.
        viewModel.flushPendingSave()
    }
}
