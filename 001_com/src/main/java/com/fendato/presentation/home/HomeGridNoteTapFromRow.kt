/*
 * Handles a tap on one note: in selection mode it toggles that note's selection; otherwise it
 * opens the note's id in the editor.
 */
package com.fendato.presentation.home

import com.fendato.data.local.room.entity.NoteMetadataEntity

@Suppress("FunctionName")
internal class HomeGridNoteTapFromRow(
    private val isSelectionMode: Boolean,
    private val viewModel: HomeViewModel,
    private val note: NoteMetadataEntity,
    private val onNavigateToEditor: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (isSelectionMode) viewModel.toggleNoteSelection(note.noteId) else onNavigateToEditor(note.noteId)
    }
}
