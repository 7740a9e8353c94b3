/*
 * Row-menu callback that deletes the current selection or trashes the single note shown in a tree
 * row.
 */
package com.fendato.presentation.desktop

import com.fendato.presentation.home.HomeItem
import com.fendato.presentation.home.HomeViewModel

private class DeleteOrTrashRowAction(
    private val rowMenuTarget: TreeRowMenuTarget,
    private val homeViewModel: HomeViewModel,
    private val row: HomeItem,
) : () -> Unit {
    override fun invoke() {
        // Outside the selection path, row must be a HomeItem.Note or the cast throws.
        if (rowMenuTarget.usesSelection) homeViewModel.deleteSelectedItems()
        else homeViewModel.trashNote((row as HomeItem.Note).note.noteId)
    }
}
