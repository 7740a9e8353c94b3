/*
 * Creates a note of the chosen kind inside the folder row and opens it with the new id the view
 * model returns.
 */
package com.fendato.presentation.desktop

import com.fendato.data.local.room.entity.NoteKind
import com.fendato.presentation.home.HomeItem
import com.fendato.presentation.home.HomeViewModel

internal class CreateNoteInFolderHandler(
    private val homeViewModel: HomeViewModel,
    private val row: HomeItem,
    private val openNote: (String) -> Unit
) : (NoteKind) -> Unit {
    override fun invoke(kind: NoteKind) {
        homeViewModel.createNoteInParent(
            parentId = (row as HomeItem.Folder).folder.folderId,
            navigateToNoteScreen = true,
            kind = kind,
        ) { newId -> openNote(newId) }
    }
}
