/*
 * Rename callback for a tree row that passes the entered title and the row's note id to the home
 * view model.
 */
package com.fendato.presentation.desktop

import com.fendato.presentation.home.HomeItem
import com.fendato.presentation.home.HomeViewModel

private class RenameRowNoteHandler(
    private val homeViewModel: HomeViewModel,
    private val row: HomeItem,
) : (String) -> Unit {
    override fun invoke(newTitle: String) {
        // The row must be a HomeItem.Note or this cast throws.
        homeViewModel.renameNote((row as HomeItem.Note).note.noteId, newTitle)
    }
}
