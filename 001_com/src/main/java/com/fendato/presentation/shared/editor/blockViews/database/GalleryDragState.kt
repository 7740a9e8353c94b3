package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize

/** Root-space drag state for one gallery drag. */
@Stable
internal class GalleryDragState {
    var draggedRowNoteId: String? by mutableStateOf(null)

    val isDragging: Boolean get() = draggedRowNoteId != null

    // Drag location in root-space.
    var pointerInRoot by mutableStateOf(Offset.Zero)
    // Offset of the grab point within the card so the card tracks the finger naturally.
    var grabOffset by mutableStateOf(Offset.Zero)
    // Measured card size (root-space pixels) for the floating overlay.
    var draggedCardSize by mutableStateOf(IntSize.Zero)

    // Root-space card bounds, keyed by row note id.
    val cardBoundsInRoot = HashMap<String, Rect>()

    fun startDrag(rowNoteId: String, pointer: Offset, grabOffsetInCard: Offset, cardSize: IntSize) {
        draggedRowNoteId = rowNoteId
        pointerInRoot = pointer
        grabOffset = grabOffsetInCard
        draggedCardSize = cardSize
    }

    /**
     * Nearest card by squared center distance, which ranks cards the same as true distance without
     * a square root. Returns null when no card bounds are recorded.
     */
    fun dropSpot(): GalleryDropSpot? {
        val nearest = cardBoundsInRoot.minByOrNull { (_, r) ->
            (r.center - pointerInRoot).getDistanceSquared()
        } ?: return null
        return GalleryDropSpot(nearest.key, isAfter = pointerInRoot.x > nearest.value.center.x)
    }

    /**
     * Only the id is cleared, which turns isDragging false; pointer, grab offset and size keep
     * stale values until startDrag overwrites them.
     */
    fun reset() { draggedRowNoteId = null }
}
