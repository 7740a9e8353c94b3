/*
 * Triggers a database reload of the view model's note whenever the emitted saved id equals
 * viewModel.noteId.
 */
package com.fendato.presentation.shared.canvas

/** FlowCollector for the savedNoteId StateFlow. */
private class SavedNoteIdCollector(
    private val viewModel: CanvasViewModel
) : kotlinx.coroutines.flow.FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (value == viewModel.noteId) viewModel.reloadFromDatabase()
    }
}
