/*
 * Renders one note cell of a lazy staggered grid from its index. It reads the note from items and
 * gives the cell animated fade-in, placement and fade-out plus horizontal padding. It attaches
 * click and long-click handlers built around viewModel, then draws the note as a depth-zero tree
 * row, selected when its id is in selectedNoteIds.
 */
package com.fendato.presentation.home

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import com.fendato.data.local.room.entity.NoteMetadataEntity

internal class HomeScreenNoteItem(
    private val items: List<Any?>,
    private val rowFadeInSpec: FiniteAnimationSpec<Float>,
    private val rowPlacementSpec: FiniteAnimationSpec<IntOffset>,
    private val rowFadeOutSpec: FiniteAnimationSpec<Float>,
    private val isSelectionMode: Boolean,
    private val viewModel: HomeViewModel,
    private val onNavigateToEditor: (String) -> Unit,
    private val selectedNoteIds: State<Set<String>>
) : @Composable LazyStaggeredGridItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(itemScope: LazyStaggeredGridItemScope, index: Int) {
        // Every element of items must be a NoteMetadataEntity; any other type throws
        // ClassCastException here.
        val note = items[index] as NoteMetadataEntity
        // animateItem is an item-scope extension, so it must be called inside with(itemScope).
        val modifier = with(itemScope) {
            Modifier.animateItem(
                fadeInSpec = rowFadeInSpec,
                placementSpec = rowPlacementSpec,
                fadeOutSpec = rowFadeOutSpec
            )
        }.padding(horizontal = HORIZONTAL_PADDING)
        // Keyed on these inputs, so the handler is rebuilt only when the mode, note or callbacks
        // change.
        val onClick = remember(isSelectionMode, viewModel, note, onNavigateToEditor) { HomeGridCardClick(isSelectionMode, viewModel, note, onNavigateToEditor) }
        val onLongClick = remember(viewModel, note) { HomeGridCardLongClick(viewModel, note) }
        Box(
            modifier = modifier.cardGestures(
                enableDirectionLock = true,
                onClick = onClick,
                onLongClick = onLongClick
            ),
            contentAlignment = Alignment.TopStart
        ) {
            MobileTreeNoteRow(
                note = note,
                depth = 0,
                isSelected = selectedNoteIds.value.contains(note.noteId),
                treeDragState = idleTreeDragState
            )
        }
    }
}
