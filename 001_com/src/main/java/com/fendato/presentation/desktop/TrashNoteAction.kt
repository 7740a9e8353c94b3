/*
 * Callback that moves one captured note to the trash by id through the home view model.
 */
package com.fendato.presentation.desktop

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.home.HomeViewModel

private class TrashNoteAction(
    private val homeViewModel: HomeViewModel,
    private val note: NoteMetadataEntity,
) : () -> Unit {
    override fun invoke() = homeViewModel.trashNote(note.noteId)
}
