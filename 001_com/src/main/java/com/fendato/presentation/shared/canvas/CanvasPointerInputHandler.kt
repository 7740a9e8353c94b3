/*
 * Routes board pointer input to gesture handlers, with one path per platform.
 * platformCanvasPointerInputHandler does work only off desktop and hands each gesture to
 * handleCanvasPointerGesture. CanvasPointerInputHandler does work only on desktop and hands each
 * gesture to canvasGestureHandler, and each guard returns early on the other platform. Both create
 * one click record that outlives a single gesture and pass it into every gesture. The companion
 * helpers build a fresh CanvasHitTester from the current canvas and viewport on every call,
 * converting fixed radii to pixels, and the edge-drag helpers put the loose end in world
 * coordinates while searching for a snap target at the screen point.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasStrokeTool
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.CanvasLineStyle
import com.fendato.domain.canvas.CanvasStrokePoint
import com.fendato.domain.canvas.CanvasStrokeStyle
import com.fendato.domain.canvas.CanvasTextStyle
import com.fendato.domain.canvas.isGroup
import com.fendato.domain.canvas.membersOf
import com.fendato.domain.util.system.isDesktopPlatform
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the touch-side handler by passing every piece of board state straight through to
 * handleCanvasPointerGesture; this function keeps no state of its own beyond the tap record.
 */
internal fun platformCanvasPointerInputHandler(
    viewModel: CanvasViewModel,
    liveStrokePoints: SnapshotStateList<CanvasStrokePoint>,
    canvasFocusRequester: FocusRequester,
    pastePillAnchor: MutableState<Offset?>,
    activeTool: MutableState<CanvasTool?>,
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
    // Makes the handler inert on desktop, where CanvasPointerInputHandler does the work instead;
    // the two guards are mirror images, so changing one without the other would leave a platform
    // with two handlers or none.
    if (isDesktopPlatform()) return@PointerInputEventHandler
    // Captures the PointerInputScope explicitly, because inside awaitEachGesture the receiver is
    // the per-gesture scope and the outer scope must be passed by name.
    val pointerInput: PointerInputScope = this

    // Created once per pointer-input block and outside awaitEachGesture, so the previous tap
    // survives from one gesture to the next; a restart of the block starts with an empty record.
    val lastTap: Ref.ObjectRef<CanvasClick?> = Ref.ObjectRef()

    awaitEachGesture {
        // Runs once per gesture; the tap record is the only argument created here, and all others
        // come from the caller, so that state is shared with whatever else the caller gives it to.
        handleCanvasPointerGesture(
            pointerInput, viewModel, liveStrokePoints, canvasFocusRequester, pastePillAnchor, activeTool,
            eraserScreenPosition, pointerIcon, hasSeenStylus, viewport, pixelDensity, isFinishedStrokeWaitingToAppear,
            liveLine, lineStyle, lineStrokeStyle, liveStrokeTool, eraserRadius, canvas, strokeCache, penStyle,
            highlighterStyle, edgeLabelSizes, editingNodeId, editingEdgeId, isSelectingMultiple, selection,
            textToolStyle, lastTap, pasteScope, contextMenuRequest, dragPreview,
        )
    }
}

// A touch drags an edge end with the wider touch snap radius.
internal fun movedLooseEnd(
    pointerInput: PointerInputScope,
    viewport: MutableState<CanvasViewport>,
    edgeLabelSizes: HashMap<String, Size>,
    canvas: State<CanvasContent>,
    dragPreview: CanvasDragPreview.DraggingEdgeEnd,
    position: Offset,
): CanvasDragPreview.DraggingEdgeEnd = with(pointerInput) {
    // The loose end is stored in world coordinates via the viewport, while the snap search uses
    // the raw screen position and a radius converted from TOUCH_EDGE_SNAP_RADIUS to pixels with
    // the current density.
    dragPreview.copy(
        looseEnd = viewport.value.screenToWorld(position, density),
        snapTarget = CanvasHitTester(canvas.value, viewport.value, density, edgeLabelSizes).snapTargetNear(
            position,
            dragPreview.anchoredNodeId,
            TOUCH_EDGE_SNAP_RADIUS.toPx()
        )
    )
}

// Selected nodes plus the members of any selected groups, keyed by node id.
internal fun startPositionsOfSelectionAndGroupContents(
    selection: MutableState<CanvasSelection>,
    canvas: State<CanvasContent>,
): Map<String, Offset> {
    // Only the explicit selection is read here; group contents are added next.
    val selectedIds = selection.value.selectedNodeIds
    // Picks out selected nodes that are groups so their members move with them; membersOf is
    // applied once per selected group, so this step itself does not walk any further.
    val selectedGroups = canvas.value.nodes.filter { selectedIds.contains(it.nodeId) && it.isGroup }
    // Example: selection {A, G} where G is a group holding B and C gives moving ids A, G, B and C.
    val movingNodeIds = selectedIds + selectedGroups
        .flatMap { canvas.value.membersOf(it) }
        .map { it.nodeId }
    // Filtering the board's node list, rather than mapping the ids, drops any selected id with no
    // matching node and yields each node once even if it is both selected and a member; every
    // entry records the node's x and y before the move.
    return canvas.value.nodes
        .filter { movingNodeIds.contains(it.nodeId) }
        .associate { it.nodeId to Offset(it.x, it.y) }
}

/**
 * Handles the board's pointer input on desktop: every gesture runs inside
 * [awaitEachGesture], and the hit-testing helpers the gesture uses live in the
 * companion object below.
 */
internal class CanvasPointerInputHandler(
    private val canvasFocusRequester: FocusRequester,
    private val viewModel: CanvasViewModel,
    private val activeToolState: MutableState<CanvasTool?>,
    private val hoveredNodeIdState: MutableState<String?>,
    private val pointerIconState: MutableState<PointerIcon>,
    private val eraserScreenPositionState: MutableState<Offset?>,
    private val edgeLabelSizes: HashMap<String, Size>,
    private val canvasState: State<CanvasContent>,
    private val viewportState: MutableState<CanvasViewport>,
    private val selectionState: MutableState<CanvasSelection>,
    private val nodeScrollStates: Map<String, ScrollState>,
    private val zoomAnimation: Animatable<Float, AnimationVector1D>,
    private val zoomScope: CoroutineScope,
    private val pixelDensity: Float,
    private val editingNodeIdState: MutableState<String?>,
    private val liveStrokePoints: SnapshotStateList<CanvasStrokePoint>,
    private val liveStrokeToolState: MutableState<CanvasStrokeTool?>,
    private val isFinishedStrokeWaitingToAppearState: MutableState<Boolean>,
    private val penStyleState: MutableState<CanvasStrokeStyle>,
    private val highlighterStyleState: MutableState<CanvasStrokeStyle>,
    private val lineStrokeStyleState: MutableState<CanvasStrokeStyle>,
    private val eraserRadiusState: MutableState<Float>,
    private val strokeCache: CanvasStrokeCache,
    private val liveLineState: MutableState<Pair<Offset, Offset>?>,
    private val lineStyleState: MutableState<CanvasLineStyle>,
    private val textToolStyleState: MutableState<CanvasTextStyle>,
    private val editingEdgeIdState: MutableState<String?>,
    private val pasteScope: CoroutineScope,
    private val contextMenuRequestState: MutableState<CanvasContextMenuRequest?>,
    private val pastePillAnchorState: MutableState<Offset?>,
    private val dragPreviewState: MutableState<CanvasDragPreview?>,
) : PointerInputEventHandler {
    // Returns at once off desktop, leaving touch input to platformCanvasPointerInputHandler.
    override suspend fun PointerInputScope.invoke() {
        if (!isDesktopPlatform()) return
        // Named so the outer scope can be handed to canvasGestureHandler and to the companion
        // helpers, which read its density and viewConfiguration.
        val pointerInput: PointerInputScope = this

        // lastClick keys on the clicked entity, not just
        // position, so two distinct targets retapped quickly aren't mistaken
        // for a double click.
        val lastClick: Ref.ObjectRef<CanvasClick?> = Ref.ObjectRef()
        // Builds the gesture body once per invocation and lets awaitEachGesture repeat it;
        // lastClick is passed in so that clicks in separate gestures can be compared.
        pointerInput.awaitEachGesture(canvasGestureHandler(canvasFocusRequester, viewModel, activeToolState, hoveredNodeIdState, pointerIconState, eraserScreenPositionState, pointerInput, edgeLabelSizes, canvasState, viewportState, selectionState, nodeScrollStates, zoomAnimation, zoomScope, pixelDensity, editingNodeIdState, liveStrokePoints, liveStrokeToolState, isFinishedStrokeWaitingToAppearState, penStyleState, highlighterStyleState, lineStrokeStyleState, eraserRadiusState, strokeCache, liveLineState, lineStyleState, textToolStyleState, editingEdgeIdState, pasteScope, contextMenuRequestState, pastePillAnchorState, dragPreviewState, lastClick))
    }

    // Each helper takes state holders rather than values and reads them at call time, so a query
    // made mid-gesture sees the latest canvas and viewport.
    companion object {
        // Records a click and reports whether it completes a double click on the same target
        // within the double-tap timeout and twice the touch slop.
        internal fun registerClick(lastClick: Ref.ObjectRef<CanvasClick?>, pointerInput: PointerInputScope, targetKey: String, uptimeMillis: Long, position: Offset): Boolean {
            // The previous click counts only if it exists and carries the same target key.
            val previous: CanvasClick? = lastClick.element
            // Both limits come from the platform viewConfiguration; the distance allowance is
            // twice touchSlop, measured in screen pixels between the two click positions.
            val isDoubleClick: Boolean = previous != null && previous.targetKey == targetKey && uptimeMillis - previous.uptimeMillis <= pointerInput.viewConfiguration.doubleTapTimeoutMillis && (position - previous.position).getDistance() <= pointerInput.viewConfiguration.touchSlop * 2
            // A completed double click clears the record, so a third quick click starts a new
            // pair. With a 300 ms timeout, clicks on one key at 1000 and 1250 pair up, and a third
            // at 1400 is only recorded.
            lastClick.element = if (isDoubleClick) null else CanvasClick(targetKey, uptimeMillis, position)
            return isDoubleClick
        }

        // Builds a hit tester over the current canvas content and viewport.
        internal fun hitTester(pointerInput: PointerInputScope, edgeLabelSizes: HashMap<String, Size>, canvasState: State<CanvasContent>, viewportState: MutableState<CanvasViewport>): CanvasHitTester = CanvasHitTester(canvasState.value, viewportState.value, pointerInput.density, edgeLabelSizes)

        // One thin wrapper per [CanvasHitTester] query.
        internal fun groupTitleScreenRectOf(pointerInput: PointerInputScope, edgeLabelSizes: HashMap<String, Size>, canvasState: State<CanvasContent>, viewportState: MutableState<CanvasViewport>, group: CanvasNodeEntity): Rect = hitTester(pointerInput, edgeLabelSizes, canvasState, viewportState).groupTitleScreenRectOf(group)

        /**
         * A margin of zero, the default, means a hit only inside the node as CanvasHitTester
         * measures it; the same default applies to groupAt and nodeAt.
         */
        internal fun textNodeAt(pointerInput: PointerInputScope, edgeLabelSizes: HashMap<String, Size>, canvasState: State<CanvasContent>, viewportState: MutableState<CanvasViewport>, screenPoint: Offset, margin: Float = 0f): CanvasNodeEntity? = hitTester(pointerInput, edgeLabelSizes, canvasState, viewportState).textNodeAt(screenPoint, margin)

        internal fun groupAt(pointerInput: PointerInputScope, edgeLabelSizes: HashMap<String, Size>, canvasState: State<CanvasContent>, viewportState: MutableState<CanvasViewport>, screenPoint: Offset, margin: Float = 0f): CanvasNodeEntity? = hitTester(pointerInput, edgeLabelSizes, canvasState, viewportState).groupAt(screenPoint, margin)

        internal fun nodeAt(pointerInput: PointerInputScope, edgeLabelSizes: HashMap<String, Size>, canvasState: State<CanvasContent>, viewportState: MutableState<CanvasViewport>, screenPoint: Offset, margin: Float = 0f): CanvasNodeEntity? = hitTester(pointerInput, edgeLabelSizes, canvasState, viewportState).nodeAt(screenPoint, margin)

        // Handles are only looked up on the hovered node and the single selected node.
        internal fun handleAt(pointerInput: PointerInputScope, edgeLabelSizes: HashMap<String, Size>, hoveredNodeIdState: MutableState<String?>, selectionState: MutableState<CanvasSelection>, canvasState: State<CanvasContent>, viewportState: MutableState<CanvasViewport>, screenPoint: Offset): CanvasHandle? = hitTester(pointerInput, edgeLabelSizes, canvasState, viewportState).handleAt(screenPoint, listOfNotNull(hoveredNodeIdState.value, selectionState.value.singleSelectedNodeId), with(pointerInput) { HANDLE_HIT_RADIUS.toPx() })

        /**
         * The grab distance is converted from RESIZE_GRAB_DISTANCE to pixels at the current
         * density on every call.
         */
        internal fun resizeZoneAt(pointerInput: PointerInputScope, edgeLabelSizes: HashMap<String, Size>, canvasState: State<CanvasContent>, viewportState: MutableState<CanvasViewport>, screenPoint: Offset): Pair<CanvasNodeEntity, CanvasResizeEdges>? = hitTester(pointerInput, edgeLabelSizes, canvasState, viewportState).resizeZoneAt(screenPoint, with(pointerInput) { RESIZE_GRAB_DISTANCE.toPx() })

        /**
         * Hits are judged against EDGE_HIT_DISTANCE in pixels, and edge label sizes recorded in
         * edgeLabelSizes are passed into the tester too.
         */
        internal fun edgeAt(pointerInput: PointerInputScope, edgeLabelSizes: HashMap<String, Size>, canvasState: State<CanvasContent>, viewportState: MutableState<CanvasViewport>, screenPoint: Offset): CanvasEdgeEntity? = hitTester(pointerInput, edgeLabelSizes, canvasState, viewportState).edgeAt(screenPoint, with(pointerInput) { EDGE_HIT_DISTANCE.toPx() })

        /**
         * Uses EDGE_SNAP_RADIUS in pixels and passes along the node the dragged edge is anchored
         * to; it is private and reached only through the companion movedLooseEnd.
         */
        private fun snapTargetNear(pointerInput: PointerInputScope, edgeLabelSizes: HashMap<String, Size>, canvasState: State<CanvasContent>, viewportState: MutableState<CanvasViewport>, screenPoint: Offset, anchoredNodeId: String): CanvasHandle? = hitTester(pointerInput, edgeLabelSizes, canvasState, viewportState).snapTargetNear(screenPoint, anchoredNodeId, with(pointerInput) { EDGE_SNAP_RADIUS.toPx() })

        // Moves the loose end of a dragged edge to the pointer and picks up any snap target nearby.
        internal fun movedLooseEnd(pointerInput: PointerInputScope, viewportState: MutableState<CanvasViewport>, edgeLabelSizes: HashMap<String, Size>, canvasState: State<CanvasContent>, dragging: CanvasDragPreview.DraggingEdgeEnd, screenPoint: Offset): CanvasDragPreview.DraggingEdgeEnd = dragging.copy(looseEnd = viewportState.value.screenToWorld(screenPoint, pointerInput.density), snapTarget = snapTargetNear(pointerInput, edgeLabelSizes, canvasState, viewportState, screenPoint, dragging.anchoredNodeId))
    }
}
