/*
 * Takes a new title from a rename UI and applies it through the home view model to the captured
 * note.
 */
package com.fendato.presentation.desktop

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.home.HomeViewModel

private class RenameNoteHandler(
    private val homeViewModel: HomeViewModel,
    private val note: NoteMetadataEntity,
) : (String) -> Unit {
    override fun invoke(newTitle: String) {
        homeViewModel.renameNote(note.noteId, newTitle)
    }
}
