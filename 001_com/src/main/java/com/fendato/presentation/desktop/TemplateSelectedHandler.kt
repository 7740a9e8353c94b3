/*
 * Dismisses first, then creates a note from the chosen template inside the row's folder and opens
 * the new note by id.
 */
package com.fendato.presentation.desktop

import com.fendato.presentation.home.HomeItem
import com.fendato.presentation.home.HomeViewModel

private class TemplateSelectedHandler(
    private val onDismiss: () -> Unit,
    private val homeViewModel: HomeViewModel,
    private val row: HomeItem,
    private val openNote: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(id: String) {
        onDismiss()
        homeViewModel.createNoteFromTemplate(
            templateId = id,
            targetFolderId = (row as HomeItem.Folder).folder.folderId,
            navigateToNoteScreen = true,
        ) { newId -> openNote(newId) }
    }
}
