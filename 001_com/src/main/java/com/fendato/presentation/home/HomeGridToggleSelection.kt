package com.fendato.presentation.home

/**
 * Toggles the selection of a home grid row.
 *
 *  - HomeItem.Folder -> [viewModel].toggleFolderSelection([row].folder.folderId)
 *  - HomeItem.Note -> [viewModel].toggleNoteSelection([row].note.noteId)
 */
internal class HomeGridToggleSelection(
  private val row: HomeItem,
  private val viewModel: HomeViewModel,
) : () -> Unit {
  override fun invoke() {
    // Binding row to a local lets each branch use the smart-cast folder or note id.
    when (val row = row) {
      is HomeItem.Folder -> viewModel.toggleFolderSelection(row.folder.folderId)
      is HomeItem.Note -> viewModel.toggleNoteSelection(row.note.noteId)
    }
  }
}
