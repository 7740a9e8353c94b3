/*
 * A row callback that always toggles the note's selection, unlike HomeGridNoteTapFromRow, which
 * may open the editor instead.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.NoteMetadataEntity

@Suppress("FunctionName")
internal class HomeGridNoteToggleFromRow(
    private val viewModel: HomeViewModel,
    private val note: NoteMetadataEntity
) : () -> Unit {
    /**
     * Toggles selection whatever the current mode is.
     */
    override fun invoke() {
        viewModel.toggleNoteSelection(note.noteId)
    }
}
