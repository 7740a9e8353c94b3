package com.fendato.presentation.shared.canvas

import com.fendato.data.local.room.entity.CanvasSide
import com.fendato.domain.canvas.CanvasContent

/**
 * Whether an edge may join [fromSide] of [fromNodeId] to [toSide] of [toNodeId]: both nodes are
 * live and different, and no live edge already joins those two sides, either way round.
 */
fun canConnect(canvas: CanvasContent, fromNodeId: String, fromSide: CanvasSide, toNodeId: String, toSide: CanvasSide): Boolean {
    if (fromNodeId == toNodeId) return false
    val live = canvas.nodes.filter { !it.isDeleted }.mapTo(HashSet()) { it.nodeId }
    if (fromNodeId !in live || toNodeId !in live) return false
    return canvas.edges.none { edge ->
        !edge.isDeleted && (
            (edge.fromNodeId == fromNodeId && edge.fromSide == fromSide && edge.toNodeId == toNodeId && edge.toSide == toSide) ||
                (edge.fromNodeId == toNodeId && edge.fromSide == toSide && edge.toNodeId == fromNodeId && edge.toSide == fromSide)
            )
    }
}
