package com.fendato.presentation.shared.canvas

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasSide
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/** How near a connector dot a pointer must be to grab it (mouse, then touch). */
val HANDLE_HIT_RADIUS = 10.dp
val TOUCH_HANDLE_HIT_RADIUS = 22.dp

/** How far out from a card's side its connector dot sits. */
val HANDLE_OFFSET = 14.dp

/** The width of the band along a card's border that resizes it (mouse, then touch). */
val RESIZE_GRAB_DISTANCE = 6.dp
val TOUCH_RESIZE_GRAB_DISTANCE = 16.dp

/** How near an edge's line a pointer must be to pick the edge (mouse, then touch). */
val EDGE_HIT_DISTANCE = 8.dp
val TOUCH_EDGE_HIT_DISTANCE = 18.dp

/** How near a connector dot a dragged edge end snaps onto it (mouse, then touch). */
val EDGE_SNAP_RADIUS = 24.dp
val TOUCH_EDGE_SNAP_RADIUS = 36.dp

/** The connector line width and arrow head size at zoom 1. */
val EDGE_STROKE_WIDTH = 2.dp
val ARROW_SIZE = 10.dp

/** The height of a group's title strip above its body, in world units. */
const val GROUP_TITLE_HEIGHT = 28f

/** The smallest size a card can be resized to, in world units. */
const val MIN_NODE_SIZE = 24f

/** The size of a box made by a double click, in world units. */
const val DEFAULT_BOX_WIDTH = 200f
const val DEFAULT_BOX_HEIGHT = 100f

/** The outline and glow of selected cards and edges. */
val canvasSelectionColor = Color(0xFF3B82F6)

/** [dp] in pixels. */
fun Density.toPx(dp: Dp): Float = dp.toPx()

/** The node's bounds in world units. */
val CanvasNodeEntity.worldRect: Rect get() = Rect(x, y, x + width, y + height)

/** A group's title strip, just above its body, in world units. */
val CanvasNodeEntity.groupTitleWorldRect: Rect get() = Rect(x, y - GROUP_TITLE_HEIGHT, x + width, y)

/** The smallest rect holding both rects. */
fun Rect.expandedToInclude(other: Rect): Rect =
    Rect(min(left, other.left), min(top, other.top), max(right, other.right), max(bottom, other.bottom))

/** The rect spanned by two corners, whichever way round they are. */
fun rectBetween(a: Offset, b: Offset): Rect = Rect(min(a.x, b.x), min(a.y, b.y), max(a.x, b.x), max(a.y, b.y))

/**
 * These bounds with the grabbed [edges] moved by [delta] (world units); the other sides stay, and
 * the node never gets smaller than [MIN_NODE_SIZE].
 */
@Suppress("UNUSED_PARAMETER")
fun Rect.resizedFor(node: CanvasNodeEntity, edges: CanvasResizeEdges, delta: Offset): Rect {
    val newLeft = if (edges.left) min(left + delta.x, right - MIN_NODE_SIZE) else left
    val newTop = if (edges.top) min(top + delta.y, bottom - MIN_NODE_SIZE) else top
    val newRight = if (edges.right) max(right + delta.x, left + MIN_NODE_SIZE) else right
    val newBottom = if (edges.bottom) max(bottom + delta.y, top + MIN_NODE_SIZE) else bottom
    return Rect(newLeft, newTop, newRight, newBottom)
}

/** The distance from this point to the segment from [a] to [b]. */
fun Offset.distanceFromPointToSegment(a: Offset, b: Offset): Float {
    val ab = b - a
    val lengthSquared = ab.x * ab.x + ab.y * ab.y
    if (lengthSquared == 0f) return (this - a).getDistance()
    val t = (((this - a).x * ab.x + (this - a).y * ab.y) / lengthSquared).coerceIn(0f, 1f)
    return (this - (a + ab * t)).getDistance()
}

/** The unit vector pointing out of a card through [side]. */
fun CanvasSide.outward(): Offset = when (this) {
    CanvasSide.TOP -> Offset(0f, -1f)
    CanvasSide.RIGHT -> Offset(1f, 0f)
    CanvasSide.BOTTOM -> Offset(0f, 1f)
    CanvasSide.LEFT -> Offset(-1f, 0f)
}

/** The middle of [side] of this rect. */
fun Rect.midpointOf(side: CanvasSide): Offset = when (side) {
    CanvasSide.TOP -> topCenter
    CanvasSide.RIGHT -> centerRight
    CanvasSide.BOTTOM -> bottomCenter
    CanvasSide.LEFT -> centerLeft
}

/** The side of this rect nearest to [point]. */
fun Rect.sideNearest(point: Offset): CanvasSide = listOf(
    CanvasSide.TOP to abs(point.y - top),
    CanvasSide.RIGHT to abs(point.x - right),
    CanvasSide.BOTTOM to abs(point.y - bottom),
    CanvasSide.LEFT to abs(point.x - left),
).minBy { it.second }.first

/**
 * The connector curve from one side's midpoint to the other, on screen. Each control point
 * leaves its side straight outward, by a third of the distance between the ends (at least 40
 * dp).
 */
fun curveBetween(from: Offset, fromSide: CanvasSide, to: Offset, toSide: CanvasSide?, density: Float): CanvasCurve {
    val reach = max((to - from).getDistance() / 3f, 40f * density)
    val toControl = if (toSide != null) to + toSide.outward() * reach else to
    return CanvasCurve(from, from + fromSide.outward() * reach, toControl, to)
}

/** The edge's connector on screen; null when either node is missing. */
fun CanvasEdgeEntity.screenCurveFor(nodesById: Map<String, CanvasNodeEntity>, viewport: CanvasViewport, density: Float): CanvasCurve? {
    val fromNode = nodesById[fromNodeId] ?: return null
    val toNode = nodesById[toNodeId] ?: return null
    val from = viewport.worldToScreen(fromNode.worldRect.midpointOf(fromSide), density)
    val to = viewport.worldToScreen(toNode.worldRect.midpointOf(toSide), density)
    return curveBetween(from, fromSide, to, toSide, density * viewport.zoom)
}
