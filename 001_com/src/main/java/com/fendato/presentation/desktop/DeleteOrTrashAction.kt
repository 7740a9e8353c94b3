/*
 * Row-menu callback for a note that either deletes the current selection or trashes just that one
 * note.
 */
package com.fendato.presentation.desktop

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.home.HomeViewModel

private class DeleteOrTrashAction(
    private val rowMenuTarget: TreeRowMenuTarget,
    private val homeViewModel: HomeViewModel,
    private val note: NoteMetadataEntity,
) : () -> Unit {
    override fun invoke() {
        // usesSelection decides the scope, and the captured note is ignored on the selection path.
        if (rowMenuTarget.usesSelection) homeViewModel.deleteSelectedItems()
        else homeViewModel.trashNote(note.noteId)
    }
}
