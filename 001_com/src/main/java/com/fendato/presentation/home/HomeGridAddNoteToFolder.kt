package com.fendato.presentation.home

import androidx.compose.runtime.MutableState
import com.fendato.domain.util.system.isDesktopPlatform

/**
 * Starts adding a note to the folder of [row]: sets `addNoteTargetFolderId` to the folder id; on
 * desktop clears `addNoteInput` and opens the add-note menu for the folder, otherwise shows the
 * add-note dialog.
 */
internal class HomeGridAddNoteToFolder(
  private val row: HomeItem,
  private val addNoteTargetFolderId: MutableState<String?>,
  private val addNoteInput: MutableState<String>,
  private val addNoteMenuFolderId: MutableState<String?>,
  private val showAddNoteDialog: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    // The cast throws ClassCastException on a non-folder row, so this handler fits only folder
    // rows.
    addNoteTargetFolderId.value = (row as HomeItem.Folder).folder.folderId
    if (isDesktopPlatform()) {
      // Cleared so the add-note menu opens empty instead of showing earlier text.
      addNoteInput.value = ""
      addNoteMenuFolderId.value = row.folder.folderId
    } else {
      showAddNoteDialog.value = true
    }
  }
}
