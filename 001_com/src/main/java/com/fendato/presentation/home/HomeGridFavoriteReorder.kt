/*
 * Forwards a drop of this favorite note next to another favorite to the view model's reorder.
 */
package com.fendato.presentation.home

import androidx.compose.runtime.State

import com.fendato.data.local.room.entity.NoteMetadataEntity

@Suppress("FunctionName")
internal class HomeGridFavoriteReorder(
    private val viewModel: HomeViewModel,
    private val note: NoteMetadataEntity,
    private val favoriteNotes: State<List<NoteMetadataEntity>>
) : (String?, Boolean) -> Unit {
    override fun invoke(targetNoteId: String?, insertBefore: Boolean) {
        // A null target means there is no drop destination, so nothing changes.
        if (targetNoteId != null) {
            // The favorite id order is read from the state when the drop happens.
            viewModel.reorderFavoriteNotes(
                note.noteId, targetNoteId, insertBefore,
                favoriteNotes.value.map { it.noteId }
            )
        }
    }
}
