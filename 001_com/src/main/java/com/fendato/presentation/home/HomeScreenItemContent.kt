/*
 * Shows each favorite note as a fixed-width card in a lazy list, inside a drag source that sends
 * taps, long presses and drops to the view model. A tap either opens the editor or toggles
 * selection, depending on selection mode, and a drop reorders the favorites around the hovered
 * note. Favorites and selected ids arrive as State objects, so handlers and cards read current
 * values. Insert lines around each card mark where a dragged note would land.
 */
package com.fendato.presentation.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.shared.components.highContrastBorder

/**
 * As a LazyListScope extension it adds items to an enclosing lazy list builder and is meant to be
 * called from that list's content block.
 */
private fun LazyListScope.HomeScreenItemContent(
    items: List<NoteMetadataEntity>,
    cardWidth: Dp,
    favoriteDragState: MobileFavoriteDragState,
    favListState: LazyListState,
    isSelectionMode: Boolean,
    viewModel: HomeViewModel,
    onNavigateToEditor: (String) -> Unit,
    favoriteNotesState: State<List<NoteMetadataEntity>>,
    selectedNoteIdsState: State<Set<String>>,
) {
    items(items) { note ->
        Box(
            modifier = Modifier
                .width(cardWidth)
                .mobileFavoriteDragSource(
                    noteId = note.noteId,
                    dragState = favoriteDragState,
                    listState = favListState,
                    contentEnabled = !isSelectionMode,
                    onClick = {
                        if (isSelectionMode) {
                            // In selection mode a tap toggles the note, just as a long press does.
                            viewModel.toggleNoteSelection(note.noteId)
                        } else {
                            onNavigateToEditor(note.noteId)
                        }
                    },
                    onLongClick = { viewModel.toggleNoteSelection(note.noteId) },
                    onDrop = { hoveredNoteId, placement ->
                        viewModel.reorderFavoriteGroup(
                            selectedIds = listOf(note.noteId),
                            targetNoteId = hoveredNoteId,
                            currentFavorites = favoriteNotesState.value,
                            placement = placement,
                        )
                    },
                )
        ) {
            // The card itself does not react to clicks; the drag source above handles them.
            Box(
                modifier = Modifier
                    .mobileFavoriteDraggedCard(
                        dragState = favoriteDragState,
                        noteId = note.noteId,
                    )
                    .highContrastBorder(shape = DefaultCornerShape)
            ) {
                // isSelected reads the current selected-id set, so toggling this note's id changes
                // its highlight.
                NoteCard(
                    note = note,
                    isSelected = selectedNoteIdsState.value.contains(note.noteId),
                    onClick = {},
                    onLongClick = {},
                    false,
                )
            }
            // Both lines exist for every card, and the drag state decides which one is visible.
            MobileFavoriteInsertLine(
                visible = favoriteDragState.isInsertBefore(note.noteId),
                isBefore = true,
            )
            MobileFavoriteInsertLine(
                visible = favoriteDragState.isInsertAfter(note.noteId),
                isBefore = false,
            )
        }
    }
}
