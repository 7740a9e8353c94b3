package com.fendato.presentation.shared.canvas

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.isBackPressed
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.isForwardPressed
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.isShiftPressed
import androidx.compose.ui.input.pointer.isTertiaryPressed

import com.fendato.data.local.room.entity.CanvasStrokeTool
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.CanvasLineStyle
import com.fendato.domain.canvas.CanvasStrokePoint
import com.fendato.domain.canvas.CanvasStrokeStyle
import com.fendato.domain.canvas.CanvasTextStyle
import com.fendato.domain.canvas.isGroup
import com.fendato.domain.canvas.isImage
import com.fendato.domain.canvas.membersOf
import com.fendato.presentation.shared.canvas.CanvasPointerInputHandler.Companion.edgeAt
import com.fendato.presentation.shared.canvas.CanvasPointerInputHandler.Companion.groupAt
import com.fendato.presentation.shared.canvas.CanvasPointerInputHandler.Companion.groupTitleScreenRectOf
import com.fendato.presentation.shared.canvas.CanvasPointerInputHandler.Companion.handleAt
import com.fendato.presentation.shared.canvas.CanvasPointerInputHandler.Companion.hitTester
import com.fendato.presentation.shared.canvas.CanvasPointerInputHandler.Companion.movedLooseEnd
import com.fendato.presentation.shared.canvas.CanvasPointerInputHandler.Companion.nodeAt
import com.fendato.presentation.shared.canvas.CanvasPointerInputHandler.Companion.registerClick
import com.fendato.presentation.shared.canvas.CanvasPointerInputHandler.Companion.resizeZoneAt
import com.fendato.presentation.shared.canvas.CanvasPointerInputHandler.Companion.textNodeAt

import kotlin.jvm.internal.Ref
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope

/** One press-through-release gesture on the canvas. Until the press it follows the hovering pointer (hovered node, cursor,
 *  eraser position) and handles the wheel; the press then goes to the active tool or to whatever it lands on: a handle, a
 *  resize zone, a box or group, an edge, or the empty canvas. Holds the state the gesture steers. */
internal class CanvasPressGesture(
    private val canvasFocusRequester: FocusRequester,
    private val viewModel: CanvasViewModel,
    private val activeTool: MutableState<CanvasTool?>,
    private val hoveredNodeId: MutableState<String?>,
    private val pointerIcon: MutableState<PointerIcon>,
    private val eraserScreenPosition: MutableState<Offset?>,
    private val pointerInput: PointerInputScope,
    private val edgeLabelSizes: HashMap<String, Size>,
    private val canvas: State<CanvasContent>,
    private val viewport: MutableState<CanvasViewport>,
    private val selectionState: MutableState<CanvasSelection>,
    private val nodeScrollStates: Map<String, ScrollState>,
    private val zoomAnimation: Animatable<Float, AnimationVector1D>,
    private val zoomScope: CoroutineScope,
    private val pixelDensity: Float,
    private val editingNodeId: MutableState<String?>,
    private val liveStrokePoints: SnapshotStateList<CanvasStrokePoint>,
    private val liveStrokeTool: MutableState<CanvasStrokeTool?>,
    private val isFinishedStrokeWaitingToAppear: MutableState<Boolean>,
    private val penStyle: MutableState<CanvasStrokeStyle>,
    private val highlighterStyle: MutableState<CanvasStrokeStyle>,
    private val lineStrokeStyle: MutableState<CanvasStrokeStyle>,
    private val eraserRadius: MutableState<Float>,
    private val strokeCache: CanvasStrokeCache,
    private val liveLine: MutableState<Pair<Offset, Offset>?>,
    private val lineStyle: MutableState<CanvasLineStyle>,
    private val textToolStyle: MutableState<CanvasTextStyle>,
    private val editingEdgeId: MutableState<String?>,
    private val pasteScope: CoroutineScope,
    private val contextMenuRequest: MutableState<CanvasContextMenuRequest?>,
    private val pastePillAnchor: MutableState<Offset?>,
    private val dragPreview: MutableState<CanvasDragPreview?>,
    private val lastClick: Ref.ObjectRef<CanvasClick?>,
) {
    /** The whole press-through-release loop, in the gesture's own order. */
    suspend operator fun AwaitPointerEventScope.invoke() {
        val pressEvent = awaitPressWhileTrackingHoverAndWheel(
            { screenPoint ->
                if (activeTool.value.drawsOnBoard) {
                    hoveredNodeId.value = null
                    pointerIcon.value = PointerIcon.Crosshair
                    // Only the eraser shows its position. Other drawing tools clear it.
                    eraserScreenPosition.value = screenPoint.takeIf { activeTool.value == CanvasTool.ERASER }
                } else if (activeTool.value == CanvasTool.TEXT) {
                    // text cursor over the loose canvas: clicking there starts a new text box.
                    hoveredNodeId.value = null
                    pointerIcon.value = PointerIcon.Text
                } else {
                    // the node under the pointer, found with the handle hit radius as slack
                    hoveredNodeId.value = screenPoint?.let {
                        nodeAt(pointerInput, edgeLabelSizes, canvas, viewport, it, toPx(HANDLE_HIT_RADIUS))?.nodeId
                    }
                    // a resize cursor only where no handle answers first
                    val edgeNearTheEdge = screenPoint?.takeIf {
                        // The handle check runs first. Over a handle the cursor stays default even
                        // inside a resize zone.
                        handleAt(pointerInput, edgeLabelSizes, hoveredNodeId, selectionState, canvas, viewport, it) == null
                    }
                    val resizeEdges = edgeNearTheEdge?.let {
                        resizeZoneAt(pointerInput, edgeLabelSizes, canvas, viewport, it)
                    }?.second
                    pointerIcon.value = resizeEdges?.let(::canvasResizePointerIcon)
                        ?: PointerIcon.Default
                }
            },
            { event ->
                val wheelChange = event.changes.first()
                // The wheel reports steps, not pixels. One step pans 48 dp, so a delta of (0, 1)
                // at density 2 pans 96 px down the canvas. The same pixels drive a box's own
                // scroll below.
                val scrollPixels = wheelChange.scrollDelta * 48f * density
                val textNodeUnderCursor = textNodeAt(pointerInput, edgeLabelSizes, canvas, viewport, wheelChange.position)
                // A box whose content already fits has a maxValue of 0. It takes no wheel, so the
                // canvas pans instead.
                val boxToScroll = textNodeUnderCursor?.let { nodeScrollStates[it.nodeId] }?.takeIf { it.maxValue > 0 }
                when {
                    // ctrl + wheel zooms toward the pointer
                    event.keyboardModifiers.isCtrlPressed -> {
                        animateZoom(
                            zoomAnimation, zoomScope, viewport, pixelDensity,
                            1.1f.pow(-wheelChange.scrollDelta.y), wheelChange.position,
                        )
                        true
                    }
                    // over the box being edited the wheel is left unhandled here
                    textNodeUnderCursor != null && textNodeUnderCursor.nodeId == editingNodeId.value -> false
                    // a scrollable box under the pointer takes the vertical part, the canvas pans by the horizontal part
                    boxToScroll != null && scrollPixels.y != 0f -> {
                        boxToScroll.dispatchRawDelta(scrollPixels.y)
                        viewport.value = viewport.value.pannedBy(Offset(-scrollPixels.x, 0f))
                        true
                    }
                    else -> {
                        // The pan is the negated wheel delta.
                        viewport.value = viewport.value.pannedBy(-scrollPixels)
                        true
                    }
                }
            },
        )
        val press = pressEvent.changes.first()
        val pressPosition = press.position

        // the shapes tool acts on one press, then drops back
        if (activeTool.value == CanvasTool.SHAPES) dropActiveTool(activeTool, eraserScreenPosition, pointerIcon)

        // where horizontal scrolling arrives as back/forward buttons, each press pans the canvas one step sideways
        if (pressEvent.buttons.isBackPressed || pressEvent.buttons.isForwardPressed) {
            // Back and forward presses always end the gesture here, even when they are not treated
            // as horizontal scrolling. In that case the press is also left unconsumed.
            if (horizontalScrollArrivesAsBackAndForwardButtons) {
                press.consume()
                // Back pans the canvas by +48 dp horizontally and forward by -48 dp. At density 2
                // that is +96 px and -96 px.
                val pages = if (pressEvent.buttons.isBackPressed) -1f else 1f
                viewport.value = viewport.value.pannedBy(
                    Offset(-pages * 48f * density, 0f),
                )
            }
            return
        }
        // the middle button pans the canvas while it is held
        if (pressEvent.buttons.isTertiaryPressed) {
            var previousCursor = pressPosition
            press.consume()
            trackDragUntilRelease({ it.buttons.isTertiaryPressed }) { position ->
                // pan the viewport by the drag delta
                viewport.value = viewport.value.pannedBy(position - previousCursor)
                // Each frame pans by the movement since the previous frame, not since the press,
                // so the pan never adds up twice.
                previousCursor = position
            }
            return
        }

        // drawing tools take the press before anything else: strokes are not confined to where the
        // content is, and a pen drag never opens a context menu. The primary button only — a
        // right-press opens the normal context menu instead of starting a throwaway stroke.
        if (activeTool.value.drawsOrErases && !pressEvent.buttons.isSecondaryPressed) {
            press.consume()
            // focus moves to the canvas, off any text editor
            canvasFocusRequester.requestFocus()
            val strokeTool = activeTool.value.strokeTool
            // A drawing tool without a stroke tool takes the erase path below.
            if (strokeTool != null) {
                startLiveStroke(
                    liveStrokePoints, liveStrokeTool, isFinishedStrokeWaitingToAppear,
                    pixelDensity, viewport, pressPosition, press.penPressure, strokeTool,
                )
                // one live point per move sample
                trackOnePointerUntilLift(press.id) { sample, pressure ->
                    addLiveStrokePoint(pixelDensity, liveStrokePoints, viewport, sample, pressure)
                }
                finishLiveStroke(
                    viewModel, liveStrokePoints, liveStrokeTool, penStyle,
                    highlighterStyle, lineStrokeStyle, isFinishedStrokeWaitingToAppear,
                )
                return
            }
            // The undo step opens once, before the first erase call. Every erasure in this drag
            // comes after it.
            viewModel.beginUndoStep()
            var eraseFrom = pressPosition
            // erasing starts at the press, not from its first move: a tap on a stroke gets it.
            eraseStrokesAlong(
                pixelDensity, viewModel, eraserScreenPosition,
                eraserRadius, viewport, canvas,
                strokeCache, pressPosition, pressPosition,
            )
            trackOnePointerUntilLift(press.id) { sample, _ ->
                eraseStrokesAlong(
                    pixelDensity,
                    viewModel,
                    eraserScreenPosition,
                    eraserRadius,
                    viewport,
                    canvas,
                    strokeCache,
                    eraseFrom,
                    sample,
                )
                // Each call covers the segment from the previous sample to this one. Strokes lying
                // between two fast samples are still reached.
                eraseFrom = sample
            }
            return
        }
        if (activeTool.value == CanvasTool.LINE && !pressEvent.buttons.isSecondaryPressed) {
            press.consume()
            canvasFocusRequester.requestFocus()
            startLiveLine(
                liveStrokePoints, pixelDensity,
                isFinishedStrokeWaitingToAppear,
                viewport, liveLine, pressPosition,
            )
            trackOnePointerUntilLift(press.id) { position, _ ->
                moveLiveLineEnd(pixelDensity, liveLine, viewport, position)
            }
            finishLiveLine(
                pixelDensity,
                viewModel, liveLine, viewport, lineStyle,
                lineStrokeStyle,
                isFinishedStrokeWaitingToAppear,
                viewConfiguration.touchSlop,
            )
            return
        }
        if (activeTool.value == CanvasTool.TEXT && !pressEvent.buttons.isSecondaryPressed) {
            press.consume()
            // the text box starts where the press landed, once the button is released
            trackDragUntilRelease({ it.changes.first().pressed }, {})
            startTextAt(
                pixelDensity, canvas, viewport, viewModel, textToolStyle,
                selectionState, editingNodeId, activeTool,
                pointerIcon, pressPosition,
            )
            return
        }
        // a press inside the box or edge label being edited belongs to its editor
        var rect = hitTester(pointerInput, edgeLabelSizes, canvas, viewport)
            .editingAreaOf(editingNodeId.value, toPx(RESIZE_GRAB_DISTANCE))
        if (rect == null) rect = hitTester(pointerInput, edgeLabelSizes, canvas, viewport).labelAreaOfEdge(editingEdgeId.value)
        if (rect != null && rect.contains(pressPosition)) {
            // The press is left unconsumed, so the editor receives it.
            return
        }

        // Right presses are handled only after the editor check. A right press inside the open
        // editor stays with the editor.
        if (pressEvent.buttons.isSecondaryPressed) {
            // a right press opens the context menu for what it lands on. A box answers first, then an
            // edge, then a group; a box inside the selection keeps the whole selection as the target.
            val textNode = textNodeAt(pointerInput, edgeLabelSizes, canvas, viewport, pressPosition)
            val edge = if (textNode == null) edgeAt(pointerInput, edgeLabelSizes, canvas, viewport, pressPosition) else null
            val group = if (textNode == null && edge == null) groupAt(pointerInput, edgeLabelSizes, canvas, viewport, pressPosition) else null
            val pointedTarget = (textNode ?: group)
                ?.nodeId
                ?.let {
                    // Right-clicking an unselected node replaces the selection with it. A node
                    // already selected keeps the whole selection as the menu target.
                    if (it !in selectionState.value.selectedNodeIds) CanvasSelection.Nodes(setOf(it))
                    else selectionState.value
                } ?: edge?.let { CanvasSelection.Edge(it.edgeId) }

            if (pointedTarget != null) {
                press.consume()
                editingNodeId.value = null // a right press counts as a click elsewhere
                selectionState.value = pointedTarget
                contextMenuRequest.value = CanvasContextMenuRequest(pointedTarget, pressPosition)
            } else {
                // on empty canvas a right press offers to paste an image from the clipboard
                showPasteOptionIfClipboardHasImage(pasteScope, contextMenuRequest, pastePillAnchor, pressPosition)
            }
            return
        }

        press.consume()
        editingNodeId.value = null
        // a press reaching here ends any text editing, so the canvas takes the focus back.
        canvasFocusRequester.requestFocus()
        // The press's world point is fixed here. Every drag below measures its displacement in
        // world units from this point.
        val downWorld = viewport.value.screenToWorld(pressPosition, density)
        // Shift adds to the selection
        val shiftPressed = pressEvent.keyboardModifiers.isShiftPressed
        val handle = handleAt(
            pointerInput, edgeLabelSizes, hoveredNodeId,
            selectionState, canvas, viewport,
            pressPosition,
        )
        if (handle != null) {
            // grabbing a handle starts a connection instead of selecting the node
            val liveLooseEnd = CanvasDragPreview.DraggingEdgeEnd(handle.nodeId, handle.side, isFixedSnap = true, looseEnd = downWorld)
            dragPreview.value = liveLooseEnd
            trackDragUntilRelease(
                { it.changes.first().pressed },
                { current ->
                    dragPreview.value = movedLooseEnd(
                        pointerInput, viewport, edgeLabelSizes, canvas,
                        liveLooseEnd, current,
                    )
                },
            )
            // released on a handle: an edge between the two nodes. Released anywhere else: nothing happens.
            val snapTarget = (dragPreview.value as? CanvasDragPreview.DraggingEdgeEnd)?.snapTarget
            // The preview is cleared whether or not an edge is created.
            dragPreview.value = null
            snapTarget?.let {
                viewModel.createEdge(
                    fromNodeId = handle.nodeId, fromSide = handle.side, toNodeId = it.nodeId, toSide = it.side,
                )
            }
            return
        }
        // With Shift held the border zone is ignored, so a shift-click near a node's edge toggles
        // its selection instead of resizing it.
        val resizeZone = if (shiftPressed) null else resizeZoneAt(
            pointerInput,
            edgeLabelSizes,
            canvas,
            viewport,
            pressPosition,
        )
        if (resizeZone != null) {
            // the border zone of a node resizes it: the edge or corner moves, the other
            // side stays where it was, and the pointer is followed from where it grabbed.
            val (handledNode, edges) = resizeZone
            // grabbing the edge selects the node, exactly as a body drag does
            selectionState.value = CanvasSelection.Nodes(setOf(handledNode.nodeId))
            viewModel.beginUndoStep()
            // the bounds are taken once, at the press; every move resizes from them
            val startRect = handledNode.worldRect
            trackDragUntilRelease(
                { it.changes.first().pressed },
                { current ->
                    val pointer = viewport.value.screenToWorld(current, density)
                    viewModel.setNodeBounds(
                        nodeId = handledNode.nodeId,
                        bounds = startRect.resizedFor(handledNode, edges, pointer - downWorld),
                    )
                },
            )
            // no commit call: the final frame already went through setNodeBounds
            return
        }
        val textNode = textNodeAt(pointerInput, edgeLabelSizes, canvas, viewport, pressPosition)
        val edge = if (textNode == null) edgeAt(
            pointerInput,
            edgeLabelSizes,
            canvas,
            viewport,
            pressPosition,
        ) else null
        val group = if (textNode == null && edge == null) {
            // Boxes answer first above, so a box inside the group still wins the grab.
            groupAt(
                pointerInput,
                edgeLabelSizes,
                canvas,
                viewport,
                pressPosition,
            )
        } else {
            null
        }

        val node = textNode ?: group

        if (node != null && shiftPressed) {
            // shift-click adds the node to the selection, or removes it when already selected
            val current = selectionState.value.selectedNodeIds
            val toggled = if (node.nodeId in current) current - node.nodeId else current + node.nodeId
            // Removing the last selected node leaves CanvasSelection.None, never an empty Nodes
            // set.
            selectionState.value = if (toggled.isEmpty()) CanvasSelection.None else CanvasSelection.Nodes(toggled)
            // The rest of the press is swallowed until release, so it cannot start a drag or a
            // box.
            trackDragUntilRelease({ it.changes.first().pressed }) {}
            return
        } else if (node != null) {
            // pressing an unselected node makes it the selection; pressing a selected one keeps
            // the whole selection in place — clicking one box inside several just moves them all.
            if (node.nodeId !in selectionState.value.selectedNodeIds) {
                selectionState.value = CanvasSelection.Nodes(setOf(node.nodeId))
            }
            // a group drags along its members: collect the moving set once, at the press.
            val seedIds = selectionState.value.selectedNodeIds
            // The moving set is the selection plus the members of every selected group. Selecting
            // group G with members A and B moves {G, A, B}.
            val movingIds = seedIds + canvas.value.nodes
                .filter { it.nodeId in seedIds && it.isGroup }
                .flatMap { canvas.value.membersOf(it) }
                .map { it.nodeId }

            // These starting positions are taken once, at the press. moveNodes always gets the
            // total offset since the press, so moves do not build up rounding drift.
            val startPositions = canvas.value.nodes
                .filter { it.nodeId in movingIds }
                .associate { it.nodeId to Offset(it.x, it.y) }
            var moved = false
            viewModel.beginUndoStep()
            trackDragUntilRelease(
                { it.changes.first().pressed },
                { current ->
                    if ((current - pressPosition).getDistance() > viewConfiguration.touchSlop) {
                        moved = true
                    }
                    if (moved) {
                        viewModel.moveNodes(
                            startPositions,
                            viewport.value.screenToWorld(current, density) - downWorld,
                        )
                    }
                },
            )
            // positions are already final: the last drag frame is the commit
            if (!moved) {
                // a click without a drag selects only this node
                selectionState.value = CanvasSelection.Nodes(setOf(node.nodeId))
                // a double click enters editing; on a group's body it creates a box inside the group instead
                val onGroupTitle = node.isGroup && groupTitleScreenRectOf(
                    pointerInput,
                    edgeLabelSizes,
                    canvas,
                    viewport,
                    node,
                ).contains(pressPosition)
                // Box, group title and group body each get their own key. A first click on a
                // group's title followed by one on its body is passed to registerClick under
                // different keys.
                val targetKey = when {
                    node.isGroup.not() -> "box:${node.nodeId}"
                    onGroupTitle -> "group-title:${node.nodeId}"
                    else -> "group-body:${node.nodeId}"
                }
                if (registerClick(lastClick, pointerInput, targetKey, press.uptimeMillis, pressPosition)) {
                    when {
                        // A double click on a group's body creates the box at the press's world
                        // point, with the group as its parent.
                        node.isGroup && !onGroupTitle -> createBoxAt(viewModel, selectionState, editingNodeId, downWorld, parentId = node.nodeId)
                        node.isImage -> {} // an image is selected, never edited: it has no caret
                        else -> editingNodeId.value = node.nodeId
                    }
                }
            }
            return
        } else if (edge != null) {
            // dragging past the touch slop detaches the end nearer the press and reconnects it where
            // it is dropped; a click without a drag on an already selected edge edits its label.
            val alreadyThere = selectionState.value == CanvasSelection.Edge(edge.edgeId)
            selectionState.value = CanvasSelection.Edge(edge.edgeId)
            val byNodeId = canvas.value.nodes.associateBy { it.nodeId }
            val curve = edge.screenCurveFor(byNodeId, viewport.value, density)
            // This picks which end of the edge to detach. A closest progress of 0.5 or more, say
            // 0.7, means the arrow head is grabbed: the edge stays anchored at fromNodeId and the
            // other end follows the pointer. With no curve, the arrow head is taken.
            val grabbedArrowHead = (curve?.closestProgressTo(pressPosition) ?: 1f) >= 0.5f
            var reconnect: CanvasDragPreview.DraggingEdgeEnd? = null
            trackDragUntilRelease(
                { it.changes.first().pressed },
                { current ->
                    if (reconnect == null && (current - pressPosition).getDistance() > viewConfiguration.touchSlop) {
                        reconnect = CanvasDragPreview.DraggingEdgeEnd(
                            if (grabbedArrowHead) edge.fromNodeId else edge.toNodeId,
                            if (grabbedArrowHead) edge.fromSide else edge.toSide,
                            grabbedArrowHead,
                            downWorld,
                            reconnecting = edge.edgeId,
                        )
                    }
                    reconnect?.let { liveReconnect ->
                        dragPreview.value = movedLooseEnd(
                            pointerInput,
                            viewport,
                            edgeLabelSizes,
                            canvas,
                            liveReconnect,
                            current,
                        )
                    }
                },
            )
            val snapTarget = (dragPreview.value as? CanvasDragPreview.DraggingEdgeEnd)?.snapTarget
            dragPreview.value = null
            if (snapTarget != null) {
                viewModel.reconnectEdge(edge.edgeId, grabbedArrowHead, snapTarget.nodeId, snapTarget.side)
            } else if (reconnect == null && alreadyThere) {
                editingEdgeId.value = edge.edgeId
            }
            return
        } else {
            // a plain press on empty canvas clears the selection — a Shift press keeps it
            if (!shiftPressed) selectionState.value = CanvasSelection.None
            // a drag through empty space, once past the touch slop, draws a new box
            val startWorld = downWorld
            trackDragUntilRelease(
                { it.changes.first().pressed },
                { current ->
                    if (dragPreview.value != null || (current - pressPosition).getDistance() > viewConfiguration.touchSlop) {
                        dragPreview.value = CanvasDragPreview.DrawingBox(
                            startWorld = startWorld,
                            currentWorld = viewport.value.screenToWorld(current, density),
                        )
                    }
                },
            )
        }
        // a drawn box becomes a new node that opens in editing
        val drawnBox = dragPreview.value as? CanvasDragPreview.DrawingBox
        // The preview is cleared before any node is created, so no preview is left over.
        dragPreview.value = null
        if (drawnBox != null) {
            val newId = viewModel.createNode(rectBetween(drawnBox.startWorld, drawnBox.currentWorld))
            selectionState.value = CanvasSelection.Nodes(setOf(newId))
            editingNodeId.value = newId
        } else if (registerClick(lastClick, pointerInput, "empty", press.uptimeMillis, pressPosition)) {
            // a double click on empty canvas makes a box there
            createBoxAt(
                viewModel = viewModel,
                selectionState = selectionState,
                editingNodeId = editingNodeId,
                worldPosition = downWorld,
                parentId = null,
            )
        }
    }
}
