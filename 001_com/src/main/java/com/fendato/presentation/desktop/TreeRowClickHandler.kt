/*
 * Click handler for a tree row that passes handleRowClick the full list of tree rows, the row's
 * key, the click modifiers and an action that opens the row's note.
 */
package com.fendato.presentation.desktop

import androidx.compose.runtime.MutableState
import com.fendato.presentation.home.HomeItem
import com.fendato.presentation.home.HomeViewModel

private class TreeRowClickHandler(
    private val treeRows: List<HomeItem>,
    private val row: HomeItem,
    private val openNote: (String) -> Unit,
    private val homeViewModel: HomeViewModel,
    private val isSelectionMode: Boolean,
    private val selectionAnchorKey: MutableState<String?>,
) : (SidebarClickModifiers) -> Unit {
    override fun invoke(modifiers: SidebarClickModifiers) {
        handleRowClick(
            homeViewModel = homeViewModel,
            isSelectionMode = isSelectionMode,
            selectionAnchorKey = selectionAnchorKey,
            orderedRows = treeRows,
            rowKey = (row as HomeItem.Note).key,
            modifiers = modifiers,
            onOpenNote = OpenRowNoteAction(openNote, row),
        )
    }
}
