/*
 * Click handler for a favorites row that passes the click to the shared handleRowClick logic,
 * along with the ordered favorite rows, this row's key and the modifiers.
 */
package com.fendato.presentation.desktop

import androidx.compose.runtime.MutableState
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.home.HomeItem
import com.fendato.presentation.home.HomeViewModel

private class RowClickHandler(
    private val favoriteRows: List<HomeItem.Note>,
    private val favoriteRowKey: String,
    private val openNote: (String) -> Unit,
    private val note: NoteMetadataEntity,
    private val homeViewModel: HomeViewModel,
    private val isSelectionMode: Boolean,
    private val selectionAnchorKey: MutableState<String?>,
) : (SidebarClickModifiers) -> Unit {
    override fun invoke(modifiers: SidebarClickModifiers) {
        handleRowClick(
            homeViewModel = homeViewModel,
            isSelectionMode = isSelectionMode,
            selectionAnchorKey = selectionAnchorKey,
            orderedRows = favoriteRows,
            rowKey = favoriteRowKey,
            modifiers = modifiers,
            onOpenNote = OpenNoteAction(openNote, note),
        )
    }
}
