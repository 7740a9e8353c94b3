package com.fendato.presentation.shared.canvas

import androidx.compose.ui.geometry.Offset
import com.fendato.data.local.room.entity.CanvasSide

/** What a drag in progress shows before it is committed. */
sealed interface CanvasDragPreview {
    /** A new box being drawn between two world points. */
    data class DrawingBox(val startWorld: Offset, val currentWorld: Offset) : CanvasDragPreview

    /**
     * An edge end following the pointer. The other end stays on [anchoredNodeId]'s [anchoredSide];
     * [isFixedSnap] says that fixed end is the edge's from end. [looseEnd] is in world units;
     * [reconnecting] names the edge being re-attached (null for a new edge), and [snapTarget] the
     * connector dot the loose end would land on.
     */
    data class DraggingEdgeEnd(
        val anchoredNodeId: String,
        val anchoredSide: CanvasSide,
        val isFixedSnap: Boolean,
        val looseEnd: Offset,
        val reconnecting: String? = null,
        val snapTarget: CanvasHandle? = null,
    ) : CanvasDragPreview
}
