package com.fendato.presentation.home

import androidx.compose.runtime.MutableState

/**
 * Opens the add-folder dialog with the folder of [row] as parent.
 */
internal class HomeGridAddFolder(
  private val row: HomeItem,
  private val addFolderParentId: MutableState<String?>,
  private val showAddFolderDialog: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    // Throws ClassCastException on non-folder rows. The parent id is set before the dialog opens.
    addFolderParentId.value = (row as HomeItem.Folder).folder.folderId
    showAddFolderDialog.value = true
  }
}
