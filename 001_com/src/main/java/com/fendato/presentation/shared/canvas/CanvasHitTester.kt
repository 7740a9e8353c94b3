package com.fendato.presentation.shared.canvas

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasSide
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.isGroup
import kotlin.math.abs

/**
 * Answers what lies under a screen point (pixels) on the board as shown through [viewport]. Cards
 * later in the list are drawn on top and answer first; among groups the smallest answers first,
 * since smaller groups are drawn over larger ones.
 */
class CanvasHitTester(
    private val canvas: CanvasContent,
    private val viewport: CanvasViewport,
    private val density: Float,
    private val edgeLabelSizes: Map<String, Size>,
) {
    private val liveNodes = canvas.nodes.filter { !it.isDeleted }
    private val nodesById = liveNodes.associateBy { it.nodeId }
    private val cardsTopFirst = liveNodes.filter { !it.isGroup }.asReversed()
    private val groupsTopFirst = liveNodes.filter { it.isGroup }.sortedWith(CanvasNodeAreaComparator()).asReversed()

    fun screenRectOf(node: CanvasNodeEntity): Rect = viewport.worldToScreen(node.worldRect, density)

    fun groupTitleScreenRectOf(group: CanvasNodeEntity): Rect = viewport.worldToScreen(group.groupTitleWorldRect, density)

    /** The topmost card (any node but a group) under the point, with [margin] pixels of slack. */
    fun textNodeAt(screenPoint: Offset, margin: Float = 0f): CanvasNodeEntity? =
        cardsTopFirst.firstOrNull { screenRectOf(it).inflate(margin).contains(screenPoint) }

    /** The smallest group whose body or title strip is under the point. */
    fun groupAt(screenPoint: Offset, margin: Float = 0f): CanvasNodeEntity? =
        groupsTopFirst.firstOrNull {
            screenRectOf(it).inflate(margin).contains(screenPoint) ||
                groupTitleScreenRectOf(it).inflate(margin).contains(screenPoint)
        }

    fun nodeAt(screenPoint: Offset, margin: Float = 0f): CanvasNodeEntity? =
        textNodeAt(screenPoint, margin) ?: groupAt(screenPoint, margin)

    /** Where the connector dot of [side] sits on screen. */
    fun handlePosition(node: CanvasNodeEntity, side: CanvasSide): Offset =
        screenRectOf(node).midpointOf(side) + side.outward() * (HANDLE_OFFSET.value * density)

    /** The connector dot of one of [selectedNodeIds] within [grabRadius] of the point, the nearest first. */
    fun handleAt(position: Offset, selectedNodeIds: List<String>, grabRadius: Float): CanvasHandle? =
        selectedNodeIds.distinct().mapNotNull { nodesById[it] }
            .flatMap { node -> CanvasSide.entries.map { side -> node to side } }
            .map { (node, side) -> CanvasHandle(node.nodeId, side) to (handlePosition(node, side) - position).getDistance() }
            .filter { it.second <= grabRadius }
            .minByOrNull { it.second }
            ?.first

    /**
     * The node whose border band (of width [band], centred on the border) is under the point, with
     * the sides it grabs; a corner grabs both of its sides. Only [nodeIds] are looked at when given.
     */
    fun resizeZoneAt(position: Offset, band: Float, nodeIds: Set<String>? = null): Pair<CanvasNodeEntity, CanvasResizeEdges>? {
        val half = band / 2f
        return (cardsTopFirst + groupsTopFirst)
            .filter { nodeIds == null || it.nodeId in nodeIds }
            .firstNotNullOfOrNull { node ->
                val rect = screenRectOf(node)
                if (!rect.inflate(half).contains(position)) return@firstNotNullOfOrNull null
                val edges = CanvasResizeEdges(
                    left = abs(position.x - rect.left) <= half,
                    top = abs(position.y - rect.top) <= half,
                    right = abs(position.x - rect.right) <= half,
                    bottom = abs(position.y - rect.bottom) <= half,
                )
                if (edges.left || edges.top || edges.right || edges.bottom) node to edges else null
            }
    }

    fun curveOf(edge: CanvasEdgeEntity): CanvasCurve? = edge.screenCurveFor(nodesById, viewport, density)

    /** Where an edge's label sits on screen: its measured size centred on the curve's middle. */
    fun labelAreaOfEdge(edgeId: String?): Rect? {
        val edge = canvas.edges.firstOrNull { it.edgeId == edgeId && !it.isDeleted } ?: return null
        val size = edgeLabelSizes[edge.edgeId] ?: return null
        val middle = curveOf(edge)?.pointAt(0.5f) ?: return null
        return Rect(middle - Offset(size.width / 2f, size.height / 2f), size)
    }

    /** The live edge whose line passes within [distance] of the point or whose label holds it, the nearest first. */
    fun edgeAt(screenPoint: Offset, distance: Float): CanvasEdgeEntity? =
        canvas.edges.filter { !it.isDeleted }
            .mapNotNull { edge ->
                val onLabel = labelAreaOfEdge(edge.edgeId)?.contains(screenPoint) == true
                val lineDistance = curveOf(edge)?.distanceTo(screenPoint) ?: return@mapNotNull null
                if (onLabel) edge to 0f else edge to lineDistance
            }
            .filter { it.second <= distance }
            .minByOrNull { it.second }
            ?.first

    /**
     * The screen area the editor of the node being edited takes: its card less the resize band,
     * so the band still resizes while the text is edited.
     */
    fun editingAreaOf(nodeId: String?, resizeGrabDistance: Float): Rect? {
        val node = nodesById[nodeId ?: return null] ?: return null
        val rect = if (node.isGroup) groupTitleScreenRectOf(node) else screenRectOf(node)
        return rect.deflate(resizeGrabDistance / 2f)
    }

    /**
     * Where a dragged edge end would land: the nearest connector dot within [radius] of the point,
     * else the nearest side of the card under the point. Never on [anchoredNodeId] itself.
     */
    fun snapTargetNear(screenPoint: Offset, anchoredNodeId: String, radius: Float): CanvasHandle? {
        val others = liveNodes.filter { it.nodeId != anchoredNodeId }.map { it.nodeId }
        return handleAt(screenPoint, others, radius)
            ?: nodeAt(screenPoint)?.takeIf { it.nodeId != anchoredNodeId }?.let { node ->
                CanvasHandle(node.nodeId, screenRectOf(node).sideNearest(screenPoint))
            }
    }
}
