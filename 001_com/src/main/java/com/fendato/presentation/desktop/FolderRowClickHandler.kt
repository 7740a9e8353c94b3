package com.fendato.presentation.desktop

import androidx.compose.runtime.MutableState
import com.fendato.presentation.home.HomeItem
import com.fendato.presentation.home.HomeViewModel

/**
 * Folder row click handler. Hands the click to the shared row click handling, with toggling
 * the folder's expansion as the row's own action.
 */
private class FolderRowClickHandler(
    private val treeRows: List<HomeItem>,
    private val row: HomeItem,
    private val homeViewModel: HomeViewModel,
    private val isSelectionMode: Boolean,
    private val selectionAnchorKey: MutableState<String?>
) : (SidebarClickModifiers) -> Unit {

    /**
     * row must be a HomeItem.Folder, or the cast throws ClassCastException on every click.
     */
    override fun invoke(modifiers: SidebarClickModifiers) {
        // The toggle lambda is passed, not called, so handleRowClick decides whether expansion
        // changes.
        handleRowClick(
            homeViewModel,
            isSelectionMode,
            selectionAnchorKey,
            treeRows,
            (row as HomeItem.Folder).key,
            modifiers,
            { homeViewModel.toggleFolderExpansion(row.folder.folderId) }
        )
    }
}
