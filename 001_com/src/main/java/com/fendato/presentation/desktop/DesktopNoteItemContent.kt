/*
 * Draws one sidebar note row for a lazy-list index. It takes the note at that index, derives the
 * row key and its menu target, and hands them to SidebarNoteRow with active and selected flags.
 * Active comes from the split state and selection comes from the shared set of selected note ids.
 * Every user action is delegated to small callback objects built from the view models and state
 * holders passed in.
 */
package com.fendato.presentation.desktop

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.daily.DailyEditorViewModel
import com.fendato.presentation.home.HomeItemKey
import com.fendato.presentation.home.HomeViewModel
import com.fendato.presentation.home.treeRowFadeInSpec
import com.fendato.presentation.home.treeRowFadeOutSpec
import com.fendato.presentation.home.treeRowPlacementSpec

// Renders one favourite note row of the sidebar list.
private class DesktopNoteItemContent(
    private val items: List<Any?>,
    private val menuForRow: (String) -> TreeRowMenuTarget,
    private val splitState: DesktopSplitState,
    private val dragState: DesktopListDragState,
    private val homeViewModel: HomeViewModel,
    private val isSelectionMode: Boolean,
    private val favoriteRows: List<Any?>,
    private val openNote: (Any?) -> Any?,
    private val selectedNoteIdsState: State<Set<String>>,
    private val selectionAnchorKeyState: androidx.compose.runtime.MutableState<Any?>,
    private val dailyViewModel: DailyEditorViewModel,
    private val isPeekingState: androidx.compose.runtime.MutableState<Boolean>,
) {
    /**
     * Runs during composition inside a lazy item; index must be valid for items, or the lookup
     * below throws.
     */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        // Any item at this index that is not note metadata fails the cast with a
        // ClassCastException.
        val note = items[index] as NoteMetadataEntity
        val favoriteRowKey = HomeItemKey.forNote(note.noteId)
        // The same key feeds the menu lookup here and the select callback below.
        val rowMenuTarget = menuForRow(favoriteRowKey)
        // animateItem needs LazyItemScope as receiver, so the modifier is built inside that scope
        // with the shared tree-row specs.
        val itemModifier = with(itemScope) {
            Modifier.animateItem(
                fadeInSpec = treeRowFadeInSpec,
                placementSpec = treeRowPlacementSpec,
                fadeOutSpec = treeRowFadeOutSpec,
            )
        }
        val isActive = splitState.isShowing(DetailPane.Note(note.noteId))
        // Reading the state's value here makes this row recompose whenever the selected set
        // changes.
        val isSelected = selectedNoteIdsState.value.contains(note.noteId)
        // Most callbacks are wrapped in remember, so each keeps its identity until one of its
        // listed inputs changes. The split-view action is rebuilt on every composition.
        SidebarNoteRow(
            modifier = itemModifier,
            note = note,
            depth = 0,
            isActive = isActive,
            isSelected = isSelected,
            dragState = dragState,
            menu = rowMenuTarget.menu,
            onSelect = remember(
                homeViewModel,
                isSelectionMode,
                favoriteRows,
                favoriteRowKey,
                openNote,
                note
            ) { LeftPanelNoteRowSelect(favoriteRows, favoriteRowKey, openNote, note, homeViewModel, isSelectionMode, selectionAnchorKeyState) },
            onOpenInSplitView = openInSplitViewActionFor(
                splitState = splitState,
                dailyViewModel = dailyViewModel,
                isPeekingState = isPeekingState,
                target = DetailPane.Note(note.noteId),
                usesSelection = rowMenuTarget.usesSelection,
            ),
            onRequestMenu = remember(homeViewModel, rowMenuTarget) {
                // Keyed on the menu target, so a new target for this row yields a new callback.
                LeftPanelNoteRowMenuAction(homeViewModel, rowMenuTarget)
            },
            onMenuDismiss = remember(homeViewModel, note) { LeftPanelNoteRowOpen(homeViewModel, note) },
            onMenuAction = remember(
                rowMenuTarget,
                homeViewModel,
                note
            ) { LeftPanelNoteRowRemove(rowMenuTarget, homeViewModel, note) },
            actionContentDescription = "sb_fav_${note.noteId}",
        )
    }
}
