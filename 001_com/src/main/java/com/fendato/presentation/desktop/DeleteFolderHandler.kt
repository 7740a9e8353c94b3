package com.fendato.presentation.desktop

import com.fendato.presentation.home.HomeItem
import com.fendato.presentation.home.HomeViewModel

/** Deletes the selected items when the menu targets the selection, otherwise trashes the folder [row]. */
internal class DeleteFolderHandler(
    private val rowMenuTarget: TreeRowMenuTarget,
    private val homeViewModel: HomeViewModel,
    private val row: HomeItem,
) : Function0<Unit> {
/**
 * The folder cast runs only when the menu does not target the selection, so selection deletes
 * never cast.
 */
override fun invoke() {
    if (rowMenuTarget.usesSelection) homeViewModel.deleteSelectedItems()
    else homeViewModel.trashFolder((row as HomeItem.Folder).folder.folderId)
}
}
