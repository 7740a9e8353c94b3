/*
 * Reloads the view model's note from the database whenever a NoteChanged sync event carries the
 * same entity id as viewModel.noteId.
 */
package com.fendato.presentation.shared.canvas

private class NoteChangedCollector(private val viewModel: CanvasViewModel) :
    kotlinx.coroutines.flow.FlowCollector<com.fendato.domain.util.sync.NoteSyncEvent.NoteChanged> {

    override suspend fun emit(value: com.fendato.domain.util.sync.NoteSyncEvent.NoteChanged) {
        // Only reload if it pertains to THIS note
        if (value.entityId == viewModel.noteId) {
            viewModel.reloadFromDatabase()
        }
    }
}
