/*
 * Removes entries from the view model's node, edge and stroke being-saved maps after a save of the
 * given lists, each keyed by its id.
 */
package com.fendato.presentation.shared.canvas

import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasStrokeEntity

// drops in-flight save entries that still refer to the very entities just saved
internal fun clearBeingSavedEntries(
    viewModel: CanvasViewModel,
    nodesToSave: List<CanvasNodeEntity>,
    edgesToSave: List<CanvasEdgeEntity>,
    strokesToSave: List<CanvasStrokeEntity>,
) {
    // The check is identity (===), not equality: if a different object for the same id now sits in
    // the map, it stays there.
    nodesToSave.forEach { node ->
        if (viewModel.nodesBeingSaved[node.nodeId] === node) {
            viewModel.nodesBeingSaved.remove(node.nodeId)
        }
    }
    edgesToSave.forEach { edge ->
        if (viewModel.edgesBeingSaved[edge.edgeId] === edge) {
            viewModel.edgesBeingSaved.remove(edge.edgeId)
        }
    }
    strokesToSave.forEach { stroke ->
        if (viewModel.strokesBeingSaved[stroke.strokeId] === stroke) {
            viewModel.strokesBeingSaved.remove(stroke.strokeId)
        }
    }
}
