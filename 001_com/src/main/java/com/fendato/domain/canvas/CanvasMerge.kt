package com.fendato.domain.canvas

/**
 * Per-item last-writer-wins merge for a canvas, keyed on each item's `updatedAt`.
 */
object CanvasMerge {

    /**
     * The items from [remote] that are new or newer than what [local] has.
     */
    fun remoteItemsNewerThanLocal(local: CanvasContent, remote: CanvasContent): CanvasContent {
        // Local items are indexed by id so each remote item needs one lookup. If ids repeat,
        // associateBy keeps the last one.
        val localNodes = local.nodes.associateBy { it.nodeId }
        val localEdges = local.edges.associateBy { it.edgeId }
        val localStrokes = local.strokes.associateBy { it.strokeId }
        // A remote item wins only when strictly newer, so equal updatedAt keeps local. Items
        // absent locally are always included, and local-only items never appear in the result.
        return CanvasContent(
            nodes = remote.nodes.filter { remoteNode -> localNodes[remoteNode.nodeId]?.let { remoteNode.updatedAt > it.updatedAt } ?: true }
                .map { remoteNode ->
                    // A node that already exists locally takes the newer remote type and shape; a brand-new node
                    // takes the remote values.
                    val existing = localNodes[remoteNode.nodeId]
                    if (existing == null) remoteNode
                    else remoteNode.copy(type = remoteNode.type, shape = remoteNode.shape)
                },
            edges = remote.edges.filter { remoteEdge -> localEdges[remoteEdge.edgeId]?.let { remoteEdge.updatedAt > it.updatedAt } ?: true },
            strokes = remote.strokes.filter { remoteStroke -> localStrokes[remoteStroke.strokeId]?.let { remoteStroke.updatedAt > it.updatedAt } ?: true },
        )
    }

}
