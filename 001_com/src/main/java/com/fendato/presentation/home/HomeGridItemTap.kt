/*
 * Decides what a tap on a home grid row does: in selection mode it toggles the folder or note
 * selection; otherwise it expands or collapses a folder or opens a note in the editor.
 */
package com.fendato.presentation.home

@Suppress("FunctionName")
internal class HomeGridItemTap(
    private val row: HomeItem,
    private val isSelectionMode: Boolean,
    private val viewModel: HomeViewModel,
    private val onNavigateToEditor: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        // The selection mode is fixed when the handler is built, so a mode change needs a new
        // instance.
        when (row) {
            is HomeItem.Folder -> {
                if (isSelectionMode) viewModel.toggleFolderSelection(row.folder.folderId)
                else viewModel.toggleFolderExpansion(row.folder.folderId)
            }
            is HomeItem.Note -> {
                if (isSelectionMode) viewModel.toggleNoteSelection(row.note.noteId)
                else onNavigateToEditor(row.note.noteId)
            }
        }
    }
}
