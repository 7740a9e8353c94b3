/*
 * Passes the folder id of row and the entered name to renameFolder; a row that is not a
 * HomeItem.Folder throws ClassCastException.
 */
package com.fendato.presentation.desktop

import com.fendato.presentation.home.HomeItem
import com.fendato.presentation.home.HomeViewModel

/** Renames the folder [row]. */
internal class RenameFolderHandler(
    private val homeViewModel: HomeViewModel,
    private val row: HomeItem,
) : Function1<String, Unit> {
override fun invoke(newName: String) {
    homeViewModel.renameFolder((row as HomeItem.Folder).folder.folderId, newName)
}
}
