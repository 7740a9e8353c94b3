package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import com.fendato.domain.model.WatchStatus

// Board drag-to-change-status state.

@Stable
internal class WatchlistBoardDragState {
    /** Which movie block is being dragged, or null when idle. */
    var draggedBlockId by mutableStateOf<String?>(null)

    /** Live finger/cursor position in the board's root coordinate space. */
    var pointerInRoot by mutableStateOf(Offset.Zero)

    /** Where inside the dragged card the pointer first landed. */
    var grabOffset by mutableStateOf(Offset.Zero)

    /** Width (px) of the card being dragged. */
    var draggedCardWidthPx by mutableIntStateOf(0)

    /** Each column's bounds in root coordinates, keyed by status. */
    val columnBoundsInRoot = mutableStateMapOf<WatchStatus, Rect>()

    /** The status column whose horizontal span contains [pointerInRoot], or null if none. */
    fun statusUnderPointer(): WatchStatus? =
        columnBoundsInRoot.entries
            .firstOrNull { (_, r) -> pointerInRoot.x in r.left..r.right }
            ?.key

    /**
     * Only draggedBlockId is cleared; pointer position, grab offset, card width and column bounds
     * keep their last values. Column bounds are removed per column by
     * WatchlistBoardColumnDisposable, so clearing them here would also drop the bounds of columns
     * still in composition.
     */
    fun reset() {
        draggedBlockId = null
    }
}
