package com.fendato.presentation.shared.editor.selection

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import kotlin.math.max
import kotlin.math.min

/**
 * Resizes the selection-box overlay and the block selection it implies, and can be reused across
 * box drags.
 */
class BlockSelectionBoxDrag(
    private val selection: CrossBlockSelectionState,
    private val selectBlocks: (Set<String>) -> Unit,
) {
    /**
     * Which block the drag started over, with the pointer's distance from that block's edge.
     */
    private var anchor: BlockSelectionBoxAnchor? = null
    private var anchorX = 0f
    private var pointerInList = Offset.Zero
    private var blockIdsSelectedBefore: Set<String> = emptySet()

    fun startAt(
        pressInList: Offset,
        blockIdsSelectedBefore: Set<String>,
    ) {
        // Null when the press maps to no window point or no anchor; update() then does nothing
        // until the next startAt.
        anchor = selection.windowPointOf(pressInList)?.let(selection::selectionBoxAnchorAt)
        // X stays the raw press X, while Y is re-derived from the anchor block on every update,
        // tracking that block's current position.
        anchorX = pressInList.x
        pointerInList = pressInList
        this.blockIdsSelectedBefore = blockIdsSelectedBefore
    }

    /** Moves the pointer and recomputes the selection box and selection. */
    fun moveTo(pointerInList: Offset) {
        this.pointerInList = pointerInList
        update()
    }

    /**
     * Recomputes the selection box and which blocks it touches, from the current anchor and
     * pointer. No-op without an anchor or when the anchor's position in the list is unknown.
     */
    fun update() {
        val selectionBoxAnchor = anchor ?: return
        // The anchor's Y in list coordinates.
        val anchorStartY = selection.selectionBoxAnchorYInList(selectionBoxAnchor) ?: return
        // min and max order the corners, so dragging up or left still gives non-negative width and
        // height.
        selection.blockSelectionBoxInList =
            Rect(
                left = min(anchorX, pointerInList.x),
                top = min(anchorStartY, pointerInList.y),
                right = max(anchorX, pointerInList.x),
                bottom = max(anchorStartY, pointerInList.y),
            )
        // The block under the box corner at the pointer, if any.
        val pointerBlockId =
            selection.windowPointOf(pointerInList)?.let {
                selection.blockIdUnderSelectionBoxCorner(it)
            }
        // Blocks selected before the drag always stay selected; the box only adds to them.
        selectBlocks(
            blockIdsSelectedBefore +
                selection.blockIdsTouchedBySelectionBox(selectionBoxAnchor.blockId, pointerBlockId),
        )
    }

    /**
     * Clears only the overlay; the selection from the last update is kept.
     */
    fun end() {
        selection.blockSelectionBoxInList = null
    }
}
