package com.fendato.presentation.shared.canvas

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

/** Saves the live stroke with its tool's style and lets it go. */
fun finishLiveStroke(
    viewModel: CanvasViewModel,
    liveStrokePoints: SnapshotStateList<CanvasStrokePoint>,
    liveStrokeTool: MutableState<CanvasStrokeTool?>,
    penStyle: MutableState<CanvasStrokeStyle>,
    highlighterStyle: MutableState<CanvasStrokeStyle>,
    lineStrokeStyle: MutableState<CanvasStrokeStyle>,
    isFinishedStrokeWaitingToAppear: MutableState<Boolean>,
) {
    val tool = liveStrokeTool.value
    if (tool != null && liveStrokePoints.isNotEmpty()) {
        val style = when (tool) {
            CanvasStrokeTool.PEN -> penStyle.value
            CanvasStrokeTool.HIGHLIGHTER -> highlighterStyle.value
            CanvasStrokeTool.LINE -> lineStrokeStyle.value
        }
        // Raised until the board shows the saved stroke, so the live one can stay drawn until then.
        isFinishedStrokeWaitingToAppear.value = true
        viewModel.addStroke(liveStrokePoints.toList(), tool, style)
    }
    liveStrokePoints.clear()
    liveStrokeTool.value = null
}

/** Saves the live line unless it is shorter on screen than [touchSlop], then lets it go. */
fun finishLiveLine(
    pixelDensity: Float,
    viewModel: CanvasViewModel,
    liveLine: MutableState<Pair<Offset, Offset>?>,
    viewport: MutableState<CanvasViewport>,
    lineStyle: MutableState<CanvasLineStyle>,
    lineStrokeStyle: MutableState<CanvasStrokeStyle>,
    isFinishedStrokeWaitingToAppear: MutableState<Boolean>,
    touchSlop: Float,
) {
    val (from, to) = liveLine.value ?: return
    if ((to - from).getDistance() * viewport.value.pixelsPerUnit(pixelDensity) > touchSlop) {
        isFinishedStrokeWaitingToAppear.value = true
        viewModel.addLine(from, to, lineStyle.value, lineStrokeStyle.value)
    }
    liveLine.value = null
}

/**
 * Erases every stroke the eraser touches on its way from [from] to [to] (screen pixels); the
 * eraser's radius is in dp. Moves the eraser ring to [to].
 */
fun eraseStrokesAlong(
    pixelDensity: Float,
    viewModel: CanvasViewModel,
    eraserScreenPosition: MutableState<Offset?>,
    eraserRadius: MutableState<Float>,
    viewport: MutableState<CanvasViewport>,
    canvas: State<CanvasContent>,
    strokeCache: CanvasStrokeCache,
    from: Offset,
    to: Offset,
) {
    eraserScreenPosition.value = to
    val worldFrom = viewport.value.screenToWorld(from, pixelDensity)
    val worldTo = viewport.value.screenToWorld(to, pixelDensity)
    val radius = eraserRadius.value / viewport.value.zoom
    val hit = strokesTouchedBySegment(canvas.value, strokeCache, worldFrom, worldTo, radius)
    if (hit.isNotEmpty()) viewModel.eraseStrokes(hit)
}

/**
 * Starts text where the text tool was used: an existing free text there opens for editing,
 * otherwise a new one in the tool's style is made. The tool is put away.
 */
internal fun startTextAt(
    pixelDensity: Float,
    canvas: State<CanvasContent>,
    viewport: MutableState<CanvasViewport>,
    viewModel: CanvasViewModel,
    textToolStyle: MutableState<CanvasTextStyle>,
    selection: MutableState<CanvasSelection>,
    editingNodeId: MutableState<String?>,
    activeTool: MutableState<CanvasTool?>,
    pointerIcon: MutableState<PointerIcon>,
    position: Offset,
) {
    val existing = CanvasHitTester(canvas.value, viewport.value, pixelDensity, emptyMap()).textNodeAt(position)?.takeIf { it.isFreeText }
    val nodeId = existing?.nodeId ?: run {
        val world = viewport.value.screenToWorld(position, pixelDensity)
        val style = textToolStyle.value
        viewModel.createNode(
            bounds = Rect(world.x, world.y - style.fontSize, world.x + 160f, world.y + style.fontSize * 1.5f),
            type = CanvasNodeType.FREE_TEXT,
            textStyle = style,
        )
    }
    selection.value = CanvasSelection.Nodes(setOf(nodeId))
    editingNodeId.value = nodeId
    activeTool.value = null
    pointerIcon.value = PointerIcon.Default
}

/**
 * Makes a box of the default size centred on [worldPosition], selected and open for editing.
 * Inside the group [parentId] the box is moved to lie within the group.
 */
internal fun createBoxAt(
    viewModel: CanvasViewModel,
    selectionState: MutableState<CanvasSelection>,
    editingNodeId: MutableState<String?>,
    worldPosition: Offset,
    parentId: String?,
) {
    var bounds = Rect(worldPosition - Offset(DEFAULT_BOX_WIDTH / 2f, DEFAULT_BOX_HEIGHT / 2f), Size(DEFAULT_BOX_WIDTH, DEFAULT_BOX_HEIGHT))
    val group = parentId?.let { id -> viewModel.canvas.value.nodes.firstOrNull { it.nodeId == id } }?.worldRect
    if (group != null) {
        val dx = (group.right - bounds.right).coerceAtMost(0f) + (group.left - bounds.left).coerceAtLeast(0f)
        val dy = (group.bottom - bounds.bottom).coerceAtMost(0f) + (group.top - bounds.top).coerceAtLeast(0f)
        bounds = bounds.translate(dx, dy)
    }
    val id = viewModel.createNode(bounds)
    selectionState.value = CanvasSelection.Nodes(setOf(id))
    editingNodeId.value = id
}

/** Deletes [target] (nodes or an edge) and clears the selection. */
internal fun deleteItems(
    viewModel: CanvasViewModel,
    editingNodeId: MutableState<String?>,
    selection: MutableState<CanvasSelection>,
    target: CanvasSelection,
) {
    when (target) {
        is CanvasSelection.Nodes -> viewModel.deleteNodes(target.nodeIds)
        is CanvasSelection.Edge -> viewModel.deleteEdge(target.edgeId)
        CanvasSelection.None -> return
    }
    editingNodeId.value = null
    selection.value = CanvasSelection.None
}
