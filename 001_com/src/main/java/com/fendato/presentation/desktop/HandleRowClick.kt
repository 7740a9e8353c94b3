package com.fendato.presentation.desktop

import androidx.compose.runtime.MutableState
import com.fendato.presentation.home.HomeItem
import com.fendato.presentation.home.HomeItemKey
import com.fendato.presentation.home.HomeViewModel

/**
 * A click on a sidebar row: with the extend key, selects every row from the anchor to this one;
 * with the add key or in selection mode, toggles this row and makes it the anchor; otherwise
 * makes it the anchor and runs [onOpenNote].
 */
internal fun handleRowClick(
    homeViewModel: HomeViewModel,
    isSelectionMode: Boolean,
    selectionAnchorKey: MutableState<String?>,
    orderedRows: List<HomeItem>,
    rowKey: String,
    modifiers: SidebarClickModifiers,
    onOpenNote: () -> Unit,
) {
    val keys = orderedRows.map { it.key }
    val anchorIndex = selectionAnchorKey.value?.let(keys::indexOf) ?: -1
    val rowIndex = keys.indexOf(rowKey)
    when {
        modifiers.extendSelection && anchorIndex != -1 && rowIndex != -1 ->
            keys.subList(minOf(anchorIndex, rowIndex), maxOf(anchorIndex, rowIndex) + 1)
                .filterNot { isRowSelected(homeViewModel, it) }
                .forEach { toggleRowSelection(homeViewModel, it) }
        modifiers.addToSelection || modifiers.extendSelection || isSelectionMode -> {
            toggleRowSelection(homeViewModel, rowKey)
            selectionAnchorKey.value = rowKey
        }
        else -> {
            selectionAnchorKey.value = rowKey
            onOpenNote()
        }
    }
}

private fun isRowSelected(homeViewModel: HomeViewModel, key: String): Boolean =
    if (HomeItemKey.isFolder(key)) HomeItemKey.idOf(key) in homeViewModel.selectedFolderIds.value
    else HomeItemKey.idOf(key) in homeViewModel.selectedNoteIds.value

private fun toggleRowSelection(homeViewModel: HomeViewModel, key: String) {
    if (HomeItemKey.isFolder(key)) homeViewModel.toggleFolderSelection(HomeItemKey.idOf(key))
    else homeViewModel.toggleNoteSelection(HomeItemKey.idOf(key))
}
