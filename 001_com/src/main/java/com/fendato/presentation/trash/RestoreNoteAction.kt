/*
 * Callback that asks the TrashViewModel to restore its note, passing only the note's ID.
 */
package com.fendato.presentation.trash

import com.fendato.data.local.room.entity.NoteMetadataEntity

private class RestoreNoteAction(
    private val viewModel: TrashViewModel,
    private val note: NoteMetadataEntity
) : () -> Unit {
    override fun invoke() {
        viewModel.restoreNote(note.noteId)
    }
}
