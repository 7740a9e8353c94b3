/*
 * Rename callback that receives the new title and forwards it, with this note's id, to the home
 * view model.
 */
package com.fendato.presentation.desktop

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.home.HomeViewModel

private class RenameNoteFromMenuHandler(
    private val homeViewModel: HomeViewModel,
    private val note: NoteMetadataEntity,
) : (String) -> Unit {
    override fun invoke(newTitle: String) {
        homeViewModel.renameNote(note.noteId, newTitle)
    }
}
