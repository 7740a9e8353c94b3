package com.fendato.presentation.shared.canvas

import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.positionChanged
import com.fendato.data.local.room.entity.CanvasNodeType
import com.fendato.data.local.room.entity.CanvasStrokeTool
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.CanvasLineStyle
import com.fendato.domain.canvas.CanvasStrokePoint
import com.fendato.domain.canvas.CanvasStrokeStyle
import com.fendato.domain.canvas.CanvasTextStyle
import com.fendato.domain.canvas.isFreeText
import java.awt.Toolkit
import java.awt.datatransfer.DataFlavor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Whether the tool puts ink on the board (or takes it off) wherever the pointer goes. */
val CanvasTool?.drawsOnBoard: Boolean
    get() = this == CanvasTool.PEN || this == CanvasTool.HIGHLIGHTER || this == CanvasTool.ERASER || this == CanvasTool.LINE

/** Whether a drag with the tool draws freehand or erases. */
val CanvasTool?.drawsOrErases: Boolean
    get() = this == CanvasTool.PEN || this == CanvasTool.HIGHLIGHTER || this == CanvasTool.ERASER

/** The kind of stroke the tool draws freehand; null for every other tool (the eraser included). */
val CanvasTool?.strokeTool: CanvasStrokeTool?
    get() = when (this) {
        CanvasTool.PEN -> CanvasStrokeTool.PEN
        CanvasTool.HIGHLIGHTER -> CanvasStrokeTool.HIGHLIGHTER
        else -> null
    }

/** The node ids of the selection; empty unless nodes are selected. */
internal val CanvasSelection.selectedNodeIds: Set<String>
    get() = (this as? CanvasSelection.Nodes)?.nodeIds ?: emptySet()

/** The one selected node, or null when none or several are. */
internal val CanvasSelection.singleSelectedNodeId: String?
    get() = selectedNodeIds.singleOrNull()

/** The pen's pressure, for a stylus only. */
val PointerInputChange.penPressure: Float?
    get() = if (type == PointerType.Stylus) pressure else null

/** Puts the active tool away: no tool, no eraser ring, the plain cursor. */
fun dropActiveTool(activeTool: MutableState<CanvasTool?>, eraserScreenPosition: MutableState<Offset?>, pointerIcon: MutableState<PointerIcon>) {
    activeTool.value = null
    eraserScreenPosition.value = null
    pointerIcon.value = PointerIcon.Default
}

/** How following one pointer ended. */
enum class OnePointerGestureEnd { Lifted, SecondFingerDown }

/** Follows [pointerId] until it lifts (or a second pointer comes down), handing each move to [onSample]. */
suspend fun AwaitPointerEventScope.trackOnePointerUntilLift(
    pointerId: PointerId,
    onSample: (position: Offset, pressure: Float?) -> Unit,
): OnePointerGestureEnd {
    while (true) {
        val event = awaitPointerEvent()
        val change = event.changes.firstOrNull { it.id == pointerId } ?: return OnePointerGestureEnd.Lifted
        if (!change.pressed) return OnePointerGestureEnd.Lifted
        if (event.changes.count { it.pressed } >= 2) return OnePointerGestureEnd.SecondFingerDown
        if (change.positionChanged()) {
            change.consume()
            onSample(change.position, change.penPressure)
        }
    }
}

/** Hands each move of the first pointer to [onMove] for as long as [hasMoreEvents] holds. */
suspend fun AwaitPointerEventScope.trackDragUntilRelease(hasMoreEvents: (PointerEvent) -> Boolean, onMove: (Offset) -> Unit) {
    while (true) {
        val event = awaitPointerEvent()
        if (!hasMoreEvents(event)) return
        val change = event.changes.first()
        if (change.positionChanged()) {
            change.consume()
            onMove(change.position)
        }
    }
}

/**
 * Waits for a press, meanwhile telling [onHover] where the pointer hovers (null once it leaves)
 * and giving wheel events to [onWheel], which says whether it used them.
 */
suspend fun AwaitPointerEventScope.awaitPressWhileTrackingHoverAndWheel(
    onHover: (Offset?) -> Unit,
    onWheel: (PointerEvent) -> Boolean,
): PointerEvent {
    while (true) {
        val event = awaitPointerEvent()
        when (event.type) {
            PointerEventType.Press -> return event
            PointerEventType.Move, PointerEventType.Enter -> onHover(event.changes.first().position)
            PointerEventType.Exit -> onHover(null)
            PointerEventType.Scroll -> if (onWheel(event)) event.changes.forEach { it.consume() }
        }
    }
}

/** Starts a freehand stroke of [strokeTool] at [position] (screen pixels). */
fun startLiveStroke(
    liveStrokePoints: SnapshotStateList<CanvasStrokePoint>,
    liveStrokeTool: MutableState<CanvasStrokeTool?>,
    isFinishedStrokeWaitingToAppear: MutableState<Boolean>,
    pixelDensity: Float,
    viewport: MutableState<CanvasViewport>,
    position: Offset,
    pressure: Float?,
    strokeTool: CanvasStrokeTool,
) {
    isFinishedStrokeWaitingToAppear.value = false
    liveStrokePoints.clear()
    liveStrokeTool.value = strokeTool
    addLiveStrokePoint(pixelDensity, liveStrokePoints, viewport, position, pressure)
}

fun addLiveStrokePoint(
    pixelDensity: Float,
    liveStrokePoints: SnapshotStateList<CanvasStrokePoint>,
    viewport: MutableState<CanvasViewport>,
    position: Offset,
    pressure: Float?,
) {
    val world = viewport.value.screenToWorld(position, pixelDensity)
    liveStrokePoints.add(CanvasStrokePoint(world.x, world.y, pressure))
}

/** Starts a straight line at [fromPosition] (screen pixels); [liveLine] holds its ends in world units. */
fun startLiveLine(
    liveStrokePoints: SnapshotStateList<CanvasStrokePoint>,
    pixelDensity: Float,
    isFinishedStrokeWaitingToAppear: MutableState<Boolean>,
    viewport: MutableState<CanvasViewport>,
    liveLine: MutableState<Pair<Offset, Offset>?>,
    fromPosition: Offset,
) {
    liveStrokePoints.clear()
    isFinishedStrokeWaitingToAppear.value = false
    val start = viewport.value.screenToWorld(fromPosition, pixelDensity)
    liveLine.value = start to start
}

fun moveLiveLineEnd(pixelDensity: Float, liveLine: MutableState<Pair<Offset, Offset>?>, viewport: MutableState<CanvasViewport>, position: Offset) {
    val start = liveLine.value?.first ?: return
    liveLine.value = start to viewport.value.screenToWorld(position, pixelDensity)
}

/** The ids of the live strokes that pass within [radius] (world units) of the segment [from]-[to]. */
fun strokesTouchedBySegment(canvas: CanvasContent, strokeCache: CanvasStrokeCache, from: Offset, to: Offset, radius: Float): Set<String> {
    val sweep = rectBetween(from, to).inflate(radius)
    return canvas.strokes.filter { stroke ->
        !stroke.isDeleted && strokeCache.boundsOnBoard(stroke).overlaps(sweep) && run {
            val origin = Offset(stroke.x, stroke.y)
            val points = strokeCache.pointsOf(stroke).map { origin + Offset(it.x, it.y) }
            val reach = radius + stroke.width / 2f
            points.any { it.distanceFromPointToSegment(from, to) <= reach } ||
                points.zipWithNext().any { (a, b) -> segmentDistance(from, to, a, b) <= reach }
        }
    }.mapTo(HashSet()) { it.strokeId }
}

/** Whether the system clipboard holds an image or image files. */
fun clipboardHasImage(): Boolean = runCatching {
    val clipboard = Toolkit.getDefaultToolkit().systemClipboard
    clipboard.isDataFlavorAvailable(DataFlavor.imageFlavor) || clipboard.isDataFlavorAvailable(DataFlavor.javaFileListFlavor)
}.getOrDefault(false)

/** Shows the paste pill at [position] when the clipboard holds an image. */
internal fun showPasteOptionIfClipboardHasImage(
    pasteScope: CoroutineScope,
    contextMenuRequest: MutableState<CanvasContextMenuRequest?>,
    pastePillAnchor: MutableState<Offset?>,
    position: Offset,
) {
    contextMenuRequest.value = null
    pasteScope.launch {
        if (withContext(Dispatchers.IO) { clipboardHasImage() }) pastePillAnchor.value = position
    }
}

/** The distance between the segments [a]-[b] and [c]-[d]; zero where they cross. */
fun segmentDistance(a: Offset, b: Offset, c: Offset, d: Offset): Float {
    fun cross(o: Offset, p: Offset, q: Offset) = (p.x - o.x) * (q.y - o.y) - (p.y - o.y) * (q.x - o.x)
    val crosses = cross(a, b, c) * cross(a, b, d) < 0f && cross(c, d, a) * cross(c, d, b) < 0f
    if (crosses) return 0f
    return minOf(
        minOf(a.distanceFromPointToSegment(c, d), b.distanceFromPointToSegment(c, d)),
        minOf(c.distanceFromPointToSegment(a, b), d.distanceFromPointToSegment(a, b)),
    )
}

/** Whether the pointer is a stylus; the eraser end of a stylus counts too. */
fun PointerInputChange.isFromStylus(): Boolean = type == PointerType.Stylus || type == PointerType.Eraser

/**
 * Follows every pointer until all lift, handing each frame's centroid (screen pixels), pan and
 * zoom factor to [onGesture].
 */
suspend fun AwaitPointerEventScope.trackPinchAndPan(onGesture: (centroidOnScreen: Offset, pan: Offset, zoomChange: Float) -> Unit) {
    while (true) {
        val event = awaitPointerEvent()
        if (event.changes.none { it.pressed }) return
        val zoomChange = event.calculateZoom()
        val pan = event.calculatePan()
        if (zoomChange != 1f || pan != Offset.Zero) {
            onGesture(event.calculateCentroid(useCurrent = true), pan, zoomChange)
        }
        event.changes.forEach { if (it.positionChanged()) it.consume() }
    }
}
