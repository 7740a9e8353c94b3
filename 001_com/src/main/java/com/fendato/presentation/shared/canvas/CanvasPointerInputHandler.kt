package com.fendato.presentation.shared.canvas

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerType

import com.fendato.data.local.room.entity.CanvasStrokeTool
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.CanvasLineStyle
import com.fendato.domain.canvas.CanvasStrokePoint
import com.fendato.domain.canvas.CanvasStrokeStyle
import com.fendato.domain.canvas.CanvasTextStyle
import com.fendato.domain.canvas.isGroup
import com.fendato.domain.canvas.membersOf
import com.fendato.domain.util.system.isDesktopPlatform

import kotlinx.coroutines.CoroutineScope

internal fun platformCanvasPointerInputHandler(
    viewModel: CanvasViewModel,
    liveStrokePoints: SnapshotStateList<CanvasStrokePoint>,
    canvasFocusRequester: FocusRequester,
    pastePillAnchor: MutableState<Offset?>,
    activeTool: MutableState<CanvasTool>,
    eraserScreenPosition: MutableState<Offset?>,
    pointerIcon: MutableState<PointerIcon>,
    hasSeenStylus: MutableState<Boolean>,
    viewport: MutableState<CanvasViewport>,
    pixelDensity: Float,
    isFinishedStrokeWaitingToAppear: MutableState<Boolean>,
    liveLine: MutableState<Pair<Offset, Offset>?>,
    lineStyle: MutableState<CanvasLineStyle>,
    lineStrokeStyle: MutableState<CanvasStrokeStyle>,
    liveStrokeTool: MutableState<CanvasStrokeTool?>,
    eraserRadius: MutableState<Float>,
    canvas: State<CanvasContent>,
    strokeCache: CanvasStrokeCache,
    penStyle: MutableState<CanvasStrokeStyle>,
    highlighterStyle: MutableState<CanvasStrokeStyle>,
    edgeLabelSizes: HashMap<String, Size>,
    editingNodeId: MutableState<String?>,
    editingEdgeId: MutableState<String?>,
    isSelectingMultiple: MutableState<Boolean>,
    selection: MutableState<CanvasSelection>,
    textToolStyle: MutableState<CanvasTextStyle>,
    pasteScope: CoroutineScope,
    contextMenuRequest: MutableState<CanvasContextMenuRequest?>,
    dragPreview: MutableState<CanvasDragPreview?>
): PointerInputEventHandler = PointerInputEventHandler {
    // On desktop the handler returns at once, so none of the touch and stylus handling below runs
    // there.
    if (isDesktopPlatform()) return@PointerInputEventHandler

    // Declared outside awaitEachGesture, so the last tap carries over from one gesture to the
    // next.
    var lastTap: CanvasClick? = null

    // A second tap on the same target within the double-tap timeout and slop counts as a double tap.
    fun registerTap(targetKey: String, uptimeMillis: Long, position: Offset): Boolean {
        val previousTap = lastTap
        val isDoubleTap = previousTap != null && previousTap.targetKey == targetKey &&
            uptimeMillis - previousTap.uptimeMillis <= viewConfiguration.doubleTapTimeoutMillis &&
            (position - previousTap.position).getDistance() <= viewConfiguration.touchSlop * 2
        // Cleared after a double tap, so a third quick tap starts a new pair instead of forming a
        // second double tap.
        lastTap = if (isDoubleTap) null else CanvasClick(targetKey, uptimeMillis, position)
        return isDoubleTap
    }

    // Built on each call so it always reads the current canvas and viewport.
    fun hitTester(): CanvasHitTester =
        CanvasHitTester(canvas.value, viewport.value, density, edgeLabelSizes)

    fun movedLooseEnd(
        dragging: CanvasDragPreview.DraggingEdgeEnd,
        screenPoint: Offset
    ): CanvasDragPreview.DraggingEdgeEnd = dragging.copy(
        looseEnd = viewport.value.screenToWorld(screenPoint, density),
        snapTarget = hitTester().snapTargetNear(
            screenPoint,
            dragging.anchoredNodeId,
            TOUCH_EDGE_SNAP_RADIUS.toPx()
        )
    )

    // Selected nodes plus the members of any selected groups, keyed by node id.
    fun startPositionsOfSelectionAndGroupContents(): Map<String, Offset> {
        val selectedIds = selection.value.selectedNodeIds
        val selectedGroups = canvas.value.nodes.filter { selectedIds.contains(it.nodeId) && it.isGroup() }
        // Adds the members of selected groups. An id listed twice does no harm, and ids with no
        // node on the canvas are dropped by the filter below.
        val movingNodeIds = selectedIds + selectedGroups
            .flatMap { canvas.value.membersOf(it) }
            .map { it.nodeId }
        return canvas.value.nodes
            .filter { movingNodeIds.contains(it.nodeId) }
            .associate { it.nodeId to Offset(it.x, it.y) }
    }

    awaitEachGesture {
        // Fixed from the tool active when the gesture starts.
        val stylusDrawingActive = when (activeTool.value) {
            CanvasTool.PEN, CanvasTool.HIGHLIGHTER, CanvasTool.ERASER, CanvasTool.LINE -> true
            CanvasTool.PAN -> false
        }

        // A first event with no pressed pointer ends the gesture without doing anything.
        val downChange = awaitPointerEvent().changes.firstOrNull { it.pressed } ?: return@awaitEachGesture
        // The eraser end of a stylus counts as stylus input too.
        val stylusDown = downChange.type == PointerType.Stylus || downChange.type == PointerType.Eraser

        // After the first stylus contact, every non-stylus gesture is consumed and ignored until
        // all pointers lift, so fingers can no longer draw or pan.
        if (stylusDown) {
            // Writes only when the value changes, which avoids a redundant state write on every
            // stylus down.
            if (!hasSeenStylus.value) hasSeenStylus.value = true
        } else if (hasSeenStylus.value) {
            downChange.consume()
            awaitUntilAllPointersUp()
            return@awaitEachGesture
        }

        // The PAN tool hands the whole gesture to the shared canvas gestures. They count as busy
        // while a node or edge is being edited.
        if (!stylusDrawingActive) {
            awaitCanvasGestures(
                viewport = viewport,
                canvas = canvas,
                pixelDensity = pixelDensity,
                edgeLabelSizes = edgeLabelSizes,
                dragPreview = dragPreview,
                editingNodeId = editingNodeId,
                contextMenuRequest = contextMenuRequest,
                isUiBusy = { editingNodeId.value != null || editingEdgeId.value != null }
            )
            return@awaitEachGesture
        }

        // Hides the eraser cursor for the length of the stroke.
        eraserScreenPosition.value = null
        if (activeTool.value == CanvasTool.ERASER) viewModel.beginEraserStroke()

        // Pressure is used only for a stylus tip that reports a positive pressure at down. Fingers
        // and the eraser end get a fixed 0.5.
        val usesPressure = downChange.type == PointerType.Stylus && downChange.pressure > 0f

        if (activeTool.value == CanvasTool.LINE) {
            val start = viewport.value.screenToWorld(downChange.position, pixelDensity)
            val end = start
            liveLine.value = start to end
            do {
                // Only the pointer that started the gesture is followed. The loop ends when it
                // lifts or stops appearing in events.
                val pointerChange = awaitPointerEvent().changes.firstOrNull { it.id == downChange.id } ?: break
                if (!pointerChange.pressed) break
                val moveEnd = viewport.value.screenToWorld(pointerChange.position, pixelDensity)
                liveLine.value = start to moveEnd
                pointerChange.consume()
            } while (true)

            val finalEnd = liveLine.value?.second ?: start
            val entityToTool = when (activeTool.value) {
                CanvasTool.PEN -> CanvasStrokeTool.PEN
                CanvasTool.HIGHLIGHTER -> CanvasStrokeTool.HIGHLIGHTER
                CanvasTool.ERASER -> CanvasStrokeTool.ERASER
                else -> null
            }
            if (entityToTool != null) {
                viewModel.appendStrokePoints(listOf(
                    CanvasStrokePoint(start.x, start.y),
                    CanvasStrokePoint(finalEnd.x, finalEnd.y)
                ), entityToTool, lineStrokeStyle.value)
            }
            liveLine.value = null
            return@awaitEachGesture
        }

        // Drops any points left over from an earlier stroke.
        liveStrokePoints.clear()
        val downPoint = downChange.toCanvasStrokePoint(viewport.value, pixelDensity, usesPressure, true)
        liveStrokePoints.add(downPoint)

        var previousRaw = downChange.position
        var previousMid = downChange.position
        val strokeId = downChange.id

        do {
            val pointerChange = awaitPointerEvent().changes.firstOrNull { it.id == strokeId } ?: break
            if (!pointerChange.pressed) break

            var minX = previousMid.x
            var minY = previousMid.y
            var maxX = previousMid.x
            var maxY = previousMid.y

            fun processEvent(historical: Boolean) {
                val position = pointerChange.position
                // Smoothing step: each stored point is the average of the previous midpoint and
                // the new one. For raw points (0,0) then (10,0), mid is (5,0) and the stored point
                // is (2.5,0).
                val mid = (previousRaw + position) / 2f
                // Stylus pressure is clamped to 0.05..1 so a very light touch still has some
                // width.
                val pressure = if (usesPressure) pointerChange.pressure.coerceIn(0.05f, 1f) else 0.5f
                liveStrokePoints.add(CanvasStrokePoint(
                    worldX = ((previousMid.x + mid.x) / 2f).toWorldX(viewport.value, pixelDensity),
                    worldY = ((previousMid.y + mid.y) / 2f).toWorldY(viewport.value, pixelDensity),
                    pressure = pressure,
                    historical = historical
                ))
                previousRaw = position
                previousMid = mid
                val wx = mid.x.toWorldX(viewport.value, pixelDensity)
                val wy = mid.y.toWorldY(viewport.value, pixelDensity)
                minX = minX.coerceAtMost(wx)
                minY = minY.coerceAtMost(wy)
                maxX = maxX.coerceAtLeast(wx)
                maxY = maxY.coerceAtLeast(wy)
            }

            pointerChange.historical.forEach { _ ->
                processEvent(historical = true)
            }
            processEvent(historical = false)

            // The live preview uses the pen style while erasing.
            strokeCache.refreshLiveStroke(liveStrokePoints,
                when (activeTool.value) {
                    CanvasTool.ERASER -> penStyle.value
                    CanvasTool.HIGHLIGHTER -> highlighterStyle.value
                    else -> penStyle.value
                }
            )
            // Consumed so other pointer handlers do not also act on the stroke.
            pointerChange.consume()
        } while (true)

        // The stroke ends at the last midpoint. The final raw position is never added.
        liveStrokePoints.add(CanvasStrokePoint(
            worldX = previousMid.x.toWorldX(viewport.value, pixelDensity),
            worldY = previousMid.y.toWorldY(viewport.value, pixelDensity),
            historical = false
        ))
        strokeCache.refreshLiveStroke(liveStrokePoints,
            when (activeTool.value) {
                CanvasTool.ERASER -> penStyle.value
                CanvasTool.HIGHLIGHTER -> highlighterStyle.value
                else -> penStyle.value
            }
        )
        val entityTool = when (activeTool.value) {
            CanvasTool.PEN -> CanvasStrokeTool.PEN
            CanvasTool.HIGHLIGHTER -> CanvasStrokeTool.HIGHLIGHTER
            CanvasTool.ERASER -> CanvasStrokeTool.ERASER
            else -> null
        }
        if (entityTool != null) {
            // Raised before the points are handed to the view model.
            isFinishedStrokeWaitingToAppear.value = true
            // toList copies the points, because the live list is cleared right after this call.
            viewModel.appendStrokePoints(liveStrokePoints.toList(), entityTool, when (activeTool.value) {
                CanvasTool.ERASER -> penStyle.value
                CanvasTool.HIGHLIGHTER -> highlighterStyle.value
                else -> penStyle.value
            })
        }
        liveStrokePoints.clear()
    }
}

private suspend fun AwaitPointerEventScope.awaitUntilAllPointersUp() {
    while (true) {
        val event = awaitPointerEvent()
        // Returns only once an event reports every pointer released.
        if (event.changes.all { !it.pressed }) return
    }
}

private fun PointerInputChange.toCanvasStrokePoint(
    viewport: CanvasViewport,
    pixelDensity: Float,
    usesPressure: Boolean,
    historical: Boolean
): CanvasStrokePoint = CanvasStrokePoint(
    worldX = position.x.toWorldX(viewport, pixelDensity),
    worldY = position.y.toWorldY(viewport, pixelDensity),
    pressure = if (usesPressure) pressure.coerceIn(0.05f, 1f) else 0.5f,
    historical = historical
)
