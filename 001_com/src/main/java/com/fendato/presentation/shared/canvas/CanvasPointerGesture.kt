/*
 * Runs one whole pointer gesture on the canvas, from the first down until every finger lifts, and
 * routes it by the active tool and by whether a stylus has been seen. Line and ink tools draw live
 * previews in the shared state and commit them to the view model only when the pointer lifts. The
 * eraser removes strokes on every move. Every other touch is hit-tested once at the down position,
 * classified as a tap, long press, drag or pinch, and then selects, edits, creates, moves,
 * resizes, connects or pans. All feedback goes through the passed-in MutableState holders, which
 * the caller reads to render, and each move or erase runs after an undo step is begun, so undo
 * reverts it as one step.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.PointerInputScope
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasStrokeTool
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.CanvasLineStyle
import com.fendato.domain.canvas.CanvasStrokePoint
import com.fendato.domain.canvas.CanvasStrokeStyle
import com.fendato.domain.canvas.CanvasTextStyle
import com.fendato.domain.canvas.isGroup
import com.fendato.domain.canvas.isImage
import com.fendato.domain.util.system.triggerHapticFeedback
import com.fendato.presentation.shared.canvas.CanvasPointerInputHandler.Companion.hitTester
import com.fendato.presentation.shared.canvas.CanvasPointerInputHandler.Companion.registerClick
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Handles a single pointer-down on the canvas and runs that gesture to completion:
 * drawing, erasing, tapping, dragging, connecting, and pinch-to-zoom.
 */
internal suspend fun AwaitPointerEventScope.handleCanvasPointerGesture(
    pointerInput: PointerInputScope,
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
    lastTap: Ref.ObjectRef<CanvasClick?>,
    pasteScope: CoroutineScope,
    contextMenuRequest: MutableState<CanvasContextMenuRequest?>,
    dragPreview: MutableState<CanvasDragPreview?>,
) {
    // The Initial pass and requireUnconsumed = false let this handler see the down before
    // descendants such as text fields, even when something has already consumed it.
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    // Any new touch hides the paste pill.
    pastePillAnchor.value = null
    // A touch anywhere puts the shapes tool away.
    if (activeTool.value == CanvasTool.SHAPES) {
        // The shapes tool is dropped on any down, whichever branch below then handles the gesture.
        dropActiveTool(activeTool, eraserScreenPosition, pointerIcon)
    }
    // Once a stylus has touched the board, fingers stop drawing (palm rejection).
    if (down.isFromStylus()) {
        // This flag is set here and never cleared in this function, so one stylus touch changes
        // how every later finger touch is handled.
        hasSeenStylus.value = true
    }
    // The tool and selection branch runs unless all three hold: the tool draws on the board, a
    // stylus has been seen, and this down is not from a stylus. For example, a finger with the pen
    // active after stylus use falls to the final else and only pans and zooms.
    if (!activeTool.value.drawsOnBoard || !hasSeenStylus.value || down.isFromStylus()) {
    if (activeTool.value == CanvasTool.LINE) {
        // A drag from anywhere draws a straight ink line from where the pointer
        // went down to wherever it ends up.
        down.consume()
        // The live line starts at the down position, and the caller's preview reads it from the
        // liveLine state.
        startLiveLine(
            liveStrokePoints = liveStrokePoints,
            pixelDensity = pixelDensity,
            isFinishedStrokeWaitingToAppear = isFinishedStrokeWaitingToAppear,
            viewport = viewport,
            liveLine = liveLine,
            fromPosition = down.position,
        )
        // currentEvent is the event that delivered the down. If it already holds two pressed
        // pointers, one-pointer tracking is skipped and the gesture becomes a pinch.
        val gestureEnd = if (currentEvent.changes.count { it.pressed } >= 2) {
            OnePointerGestureEnd.SecondFingerDown
        } else {
            // Each move of the original pointer only moves the line's loose end. Nothing is
            // committed until the result is known.
            trackOnePointerUntilLift(down.id) { position, _ ->
                moveLiveLineEnd(pixelDensity, liveLine, viewport, position)
            }
        }
        // The line is committed only when the pointer lifted. Any other end discards it in the
        // else below, and finishLiveLine is given the touch slop along with the styles.
        if (gestureEnd == OnePointerGestureEnd.Lifted) {
            finishLiveLine(
                pixelDensity = pixelDensity,
                viewModel = viewModel,
                liveLine = liveLine,
                viewport = viewport,
                lineStyle = lineStyle,
                lineStrokeStyle = lineStrokeStyle,
                isFinishedStrokeWaitingToAppear = isFinishedStrokeWaitingToAppear,
                touchSlop = viewConfiguration.touchSlop,
            )
        } else {
            // A second finger means this was never a line drag to begin with.
            liveLine.value = null
            // The viewport is panned first and then zoomed around the current centroid, and the
            // same update is used at every pinch site in this function.
            trackPinchAndPan { centroidOnScreen, pan, zoomChange ->
                viewport.value = viewport.value.pannedBy(pan).zoomedAround(centroidOnScreen, zoomChange, density)
            }
        }
    } else if (activeTool.value.drawsOrErases) {
        // A drag from anywhere draws/erases, instead of creating or selecting
        // anything.
        down.consume()
        // A null stroke tool here means the active tool erases rather than inks.
        // lastEraserPosition holds the previous pointer position, so each erase call covers the
        // segment travelled since the last event rather than only isolated points.
        val strokeTool = activeTool.value.strokeTool
        var lastEraserPosition = down.position
        if (strokeTool != null) {
            startLiveStroke(
                liveStrokePoints = liveStrokePoints,
                liveStrokeTool = liveStrokeTool,
                isFinishedStrokeWaitingToAppear = isFinishedStrokeWaitingToAppear,
                pixelDensity = pixelDensity,
                viewport = viewport,
                position = down.position,
                pressure = down.penPressure,
                strokeTool = strokeTool,
            )
        } else {
            // Group every removal this drag makes into one undo step.
            viewModel.beginUndoStep()
            // The first erase uses the same point for from and to, so a touch that never moves
            // still erases under the finger.
            eraseStrokesAlong(
                pixelDensity = pixelDensity,
                viewModel = viewModel,
                eraserScreenPosition = eraserScreenPosition,
                eraserRadius = eraserRadius,
                viewport = viewport,
                canvas = canvas,
                strokeCache = strokeCache,
                from = down.position,
                to = down.position,
            )
        }
        // This is the same two-pointer check as in the line branch: a second finger already down
        // skips tracking entirely.
        val gestureEnd = if (currentEvent.changes.count { it.pressed } >= 2) {
            OnePointerGestureEnd.SecondFingerDown
        } else {
            trackOnePointerUntilLift(down.id) { position, pressure ->
                if (strokeTool != null) {
                    // Live preview only -- the stroke is committed when the
                    // finger lifts.
                    addLiveStrokePoint(pixelDensity, liveStrokePoints, viewport, position, pressure)
                } else {
                    // Erasing happens immediately on each move, inside the undo step begun above,
                    // not at lift.
                    eraseStrokesAlong(
                        pixelDensity = pixelDensity,
                        viewModel = viewModel,
                        eraserScreenPosition = eraserScreenPosition,
                        eraserRadius = eraserRadius,
                        viewport = viewport,
                        canvas = canvas,
                        strokeCache = strokeCache,
                        from = lastEraserPosition,
                        to = position,
                    )
                    // This is updated after erasing so the next move's segment starts where this
                    // one ended.
                    lastEraserPosition = position
                }
            }
        }
        // The eraser indicator is cleared however the gesture ended, and also for ink tools, where
        // it is simply null already.
        eraserScreenPosition.value = null
        // Ink is committed only on a lift. Erasing or a second finger discards the preview points,
        // so a stroke interrupted by a pinch leaves no ink.
        if (strokeTool != null && gestureEnd == OnePointerGestureEnd.Lifted) {
            finishLiveStroke(
                viewModel = viewModel,
                liveStrokePoints = liveStrokePoints,
                liveStrokeTool = liveStrokeTool,
                penStyle = penStyle,
                highlighterStyle = highlighterStyle,
                lineStrokeStyle = lineStrokeStyle,
                isFinishedStrokeWaitingToAppear = isFinishedStrokeWaitingToAppear,
            )
        } else {
            liveStrokePoints.clear()
        }
        // After a second finger the rest of the gesture becomes pan and zoom. The stroke was
        // already dropped above.
        if (gestureEnd == OnePointerGestureEnd.SecondFingerDown) {
            trackPinchAndPan { centroidOnScreen, pan, zoomChange ->
                viewport.value = viewport.value.pannedBy(pan).zoomedAround(centroidOnScreen, zoomChange, density)
            }
        }
    } else {
        val downPosition = down.position
        // The hit tester is built once from the current canvas and viewport, so all hit results
        // below reflect the board as it was at the down.
        val hitTester = hitTester(pointerInput, edgeLabelSizes, canvas, viewport)
        // A touch inside the box or edge label being edited is left to its text field.
        val resizeGrabDistance = TOUCH_RESIZE_GRAB_DISTANCE.toPx()
        // When both exist, the node being edited takes priority. Its area is widened by the resize
        // grab distance, and the edited edge's label area is used only when no node area is
        // returned.
        val holdToDragRect =
            hitTester.editingAreaOf(editingNodeId.value, resizeGrabDistance)
                ?: hitTester.labelAreaOfEdge(editingEdgeId.value)
        // The function returns without consuming the down, so the event stays available to the
        // text field underneath.
        if (holdToDragRect?.contains(downPosition) == true) return@handleCanvasPointerGesture
        down.consume()
        // This is captured once. Later drags subtract it from the current world position to get a
        // total offset since the down.
        val downWorldPosition = viewport.value.screenToWorld(downPosition, density)
        // Only a single selected node offers its connector dots and resize band
        // to a touch; a multi-selection offers neither.
        val selectedNodeIds = if (isSelectingMultiple.value) {
            emptyList()
        } else {
            listOfNotNull(selection.value.singleSelectedNodeId)
        }
        // A connector handle wins over the resize band, which is only looked up when no handle was
        // hit and a single node is selected.
        val handleTouched = hitTester.handleAt(
            position = downPosition,
            selectedNodeIds = selectedNodeIds,
            grabRadius = TOUCH_HANDLE_HIT_RADIUS.toPx(),
        )
        val resizeTouched =
            if (handleTouched == null && selectedNodeIds.isNotEmpty()) {
                hitTester.resizeZoneAt(
                    position = downPosition,
                    band = TOUCH_RESIZE_GRAB_DISTANCE.toPx(),
                    nodeIds = selectedNodeIds.toSet(),
                )
            } else null
        // What did this finger land on? Text boxes win over edges, edges over
        // groups.
        val touchedTextBox = hitTester.textNodeAt(downPosition)
        // Edges are only tested when no text box was hit, and groups only when neither was hit, so
        // at most one of the three is non-null.
        val touchedEdge = if (touchedTextBox == null) hitTester.edgeAt(downPosition, TOUCH_EDGE_HIT_DISTANCE.toPx()) else null
        val touchedGroupChrome =
            if (touchedTextBox == null && touchedEdge == null) {
                hitTester.groupAt(downPosition)
            } else null
        val touchedNode = touchedTextBox ?: touchedGroupChrome
        // If the pointer is still undecided when the long-press timeout elapses, withTimeoutOrNull
        // yields null and the touch is treated as a long press.
        val start =
            withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis) {
                awaitTouchStart(down, downPosition)
            } ?: CanvasTouchStart.LongPress
        when (start) {
            CanvasTouchStart.Pinch -> {
                trackPinchAndPan { centroidOnScreen, pan, zoomChange ->
                    viewport.value = viewport.value.pannedBy(pan).zoomedAround(centroidOnScreen, zoomChange, density)
                }
            }
            CanvasTouchStart.Tap -> {
                // With the text tool, a tap only starts a text box. Selection handling below is
                // skipped for that tap.
                if (activeTool.value == CanvasTool.TEXT) {
                    // A tap with the text tool starts a text box where the
                    // finger landed.
                    startTextAt(
                        pixelDensity = pixelDensity,
                        canvas = canvas,
                        viewport = viewport,
                        viewModel = viewModel,
                        textToolStyle = textToolStyle,
                        selection = selection,
                        editingNodeId = editingNodeId,
                        activeTool = activeTool,
                        pointerIcon = pointerIcon,
                        position = downPosition,
                    )
                    return@handleCanvasPointerGesture
                }
                // A tap in selection mode toggles the tapped node in/out of the
                // multi-selection instead of a plain select/none: empty space
                // simply drops everything selected so far.
                if (isSelectingMultiple.value) {
                    // This toggles membership. For example, with {a, b} selected, tapping b leaves
                    // {a}, and tapping a then empties the set, which becomes None and also leaves
                    // selection mode.
                    if (touchedNode != null) {
                        val current = selection.value.selectedNodeIds
                        val toggled =
                            if (touchedNode.nodeId in current) current - touchedNode.nodeId else current + touchedNode.nodeId
                        selection.value =
                            if (toggled.isEmpty()) {
                                CanvasSelection.None
                            } else {
                                CanvasSelection.Nodes(toggled)
                            }
                        if (toggled.isEmpty()) {
                            isSelectingMultiple.value = false
                        }
                    } else {
                        selection.value = CanvasSelection.None
                        isSelectingMultiple.value = false
                    }
                    return@handleCanvasPointerGesture
                }
                // Clearing the editing id and taking focus ends any open text edit before the tap
                // is applied.
                editingNodeId.value = null
                canvasFocusRequester.requestFocus()
                if (touchedNode != null) {
                    selection.value = CanvasSelection.Nodes(setOf(touchedNode.nodeId))
                    // A group's title bar and its body are separate tap targets:
                    // a double-tap on the title opens it for editing, one on the
                    // body starts a box inside it. The key tells them apart, so
                    // two taps on different parts never pair into a double-tap.
                    val onGroupTitle =
                        touchedNode.isGroup && hitTester.groupTitleScreenRectOf(touchedNode).contains(downPosition)
                    // The key combines the tapped part with the node id, so only a second tap on
                    // the same part of the same node can count as a double tap.
                    val tapKey =
                        when {
                            !touchedNode.isGroup -> "box:${touchedNode.nodeId}"
                            onGroupTitle -> "group-title:${touchedNode.nodeId}"
                            else -> "group-body:${touchedNode.nodeId}"
                        }
                    // This branch runs only when this tap pairs with the previous one under the
                    // same key. The first tap of a pair just selects.
                    if (registerClick(lastTap, pointerInput, tapKey, down.uptimeMillis, downPosition)) {
                        when {
                            // Double-tapping a group's inside creates a box with
                            // the group as its parent.
                            touchedNode.isGroup && !onGroupTitle -> createBoxAt(viewModel, selection, editingNodeId, downWorldPosition, parentId = touchedNode.nodeId)
                            // Boxes and group titles open for editing on a double tap, but images
                            // never do.
                            !touchedNode.isImage -> editingNodeId.value = touchedNode.nodeId
                        }
                    }
                } else if (touchedEdge != null) {
                    // A tap on the already-selected edge opens it for editing.
                    if (selection.value == CanvasSelection.Edge(touchedEdge.edgeId)) {
                        editingEdgeId.value = touchedEdge.edgeId
                    } else {
                        selection.value = CanvasSelection.Edge(touchedEdge.edgeId)
                    }
                } else {
                    selection.value = CanvasSelection.None
                    // A double tap on empty space creates a top-level box, with no parent, at the
                    // tapped world position.
                    if (registerClick(lastTap, pointerInput, "empty", down.uptimeMillis, downPosition)) {
                        createBoxAt(viewModel, selection, editingNodeId, downWorldPosition, parentId = null)
                    }
                }
            }
            CanvasTouchStart.LongPress -> {
                // A long-press on a box picks it up and enters selection mode
                // (later taps toggle boxes in and out of it).
                if (touchedNode != null) {
                    triggerHapticFeedback()
                    editingNodeId.value = null
                    // A long press adds to the existing set only while already in selection mode.
                    // Otherwise it starts a fresh one-node selection.
                    val existing = if (isSelectingMultiple.value) selection.value.selectedNodeIds else emptySet()
                    selection.value = CanvasSelection.Nodes(existing + touchedNode.nodeId)
                    isSelectingMultiple.value = true
                    // The hold-then-move that follows drags the whole
                    // selection together.
                    val dragStarts = startPositionsOfSelectionAndGroupContents(selection, canvas)
                    var dragged = false
                    viewModel.beginUndoStep()
                    trackDragUntilRelease(
                        hasMoreEvents = { event -> event.changes.any { it.pressed } },
                        onMove = { position ->
                            if ((position - downPosition).getDistance() > viewConfiguration.touchSlop) dragged = true
                            // Nothing moves until the touch actually
                            // travels -- a hold that stays put leaves the
                            // boxes exactly where they were.
                            if (dragged) {
                                // The offset is the total since the down, applied to the saved
                                // start positions, so repeated calls do not accumulate. For
                                // example, a down at world (100, 100) and a finger now at (130,
                                // 90) shift every start by (30, -10).
                                viewModel.moveNodes(
                                    dragStarts,
                                    viewport.value.screenToWorld(position, density) - downWorldPosition,
                                )
                            }
                        },
                    )
                } else if (touchedEdge != null) {
                    triggerHapticFeedback()
                    editingNodeId.value = null
                    selection.value = CanvasSelection.Edge(touchedEdge.edgeId)
                    // An edge long press also turns on selection mode, though the selection holds
                    // only that edge.
                    isSelectingMultiple.value = true
                } else {
                    // A long press on empty space only offers pasting. The helper runs with
                    // pasteScope, the menu request and the pill anchor.
                    showPasteOptionIfClipboardHasImage(pasteScope, contextMenuRequest, pastePillAnchor, downPosition)
                }
            }
            CanvasTouchStart.Drag -> {
                editingNodeId.value = null
                canvasFocusRequester.requestFocus()
                // The drag target follows the same priority as the hit tests: a connector handle
                // first, then the resize band, a node, an edge, and finally empty space.
                if (handleTouched != null) {
                    // Touching a connector dot starts creating an edge -- a drag
                    // ending on another node's dot links them.
                    val preview =
                        CanvasDragPreview.DraggingEdgeEnd(
                            anchoredNodeId = handleTouched.nodeId,
                            anchoredSide = handleTouched.side,
                            isFixedSnap = true,
                            looseEnd = downWorldPosition,
                        )
                    dragPreview.value = preview
                    // Each move recomputes the preview from the original one, which is the value
                    // captured above, not from the previous move's result.
                    trackDragUntilRelease(
                        hasMoreEvents = { event -> event.changes.any { it.pressed } },
                        onMove = { position ->
                            dragPreview.value =
                                movedLooseEnd(
                                    pointerInput = pointerInput,
                                    viewport = viewport,
                                    edgeLabelSizes = edgeLabelSizes,
                                    canvas = canvas,
                                    dragPreview = preview,
                                    position = position,
                                )
                        },
                    )
                    // The last preview decides the outcome. An edge is created only when it
                    // carries a snap target, so releasing away from a dot creates nothing.
                    val finalPreview = dragPreview.value as? CanvasDragPreview.DraggingEdgeEnd
                    val target = finalPreview?.snapTarget
                    dragPreview.value = null
                    if (target != null) {
                        viewModel.createEdge(handleTouched.nodeId, handleTouched.side, target.nodeId, target.side)
                    }
                } else if (resizeTouched != null) {
                    // The start bounds are captured once, and every move resizes from them by the
                    // total world delta, inside one undo step.
                    val (group, edges) = resizeTouched
                    viewModel.beginUndoStep()
                    val startBounds = group.worldRect
                    trackDragUntilRelease(
                        hasMoreEvents = { event -> event.changes.any { it.pressed } },
                        onMove = { position ->
                            val worldDragDelta = viewport.value.screenToWorld(position, density) - downWorldPosition
                            val bounds = startBounds.resizedFor(group, edges, worldDragDelta)
                            viewModel.setNodeBounds(group.nodeId, bounds)
                        },
                    )
                } else if (touchedNode != null) {
                    // Dragging a box that is already selected moves the whole current selection.
                    if (touchedNode.nodeId !in selection.value.selectedNodeIds) {
                        // Dragging an unselected box replaces any selection with
                        // just that box.
                        selection.value = CanvasSelection.Nodes(setOf(touchedNode.nodeId))
                        isSelectingMultiple.value = false
                    }
                    val startPositions = startPositionsOfSelectionAndGroupContents(selection, canvas)
                    viewModel.beginUndoStep()
                    trackDragUntilRelease(
                        hasMoreEvents = { event -> event.changes.any { it.pressed } },
                        onMove = { position ->
                            viewModel.moveNodes(startPositions, viewport.value.screenToWorld(position, density) - downWorldPosition)
                        },
                    )
                } else if (touchedEdge != null) {
                    // Dragging an edge's line detaches its nearer end, which then
                    // follows the finger and reconnects to another node's
                    // connector dot if released over one.
                    selection.value = CanvasSelection.Edge(touchedEdge.edgeId)
                    isSelectingMultiple.value = false
                    // The curve is built in screen space from a node lookup, so it matches the
                    // down position, which is also in screen space.
                    val nodesById = canvas.value.nodes.associateBy(CanvasNodeEntity::nodeId)
                    val touchedCurve = touchedEdge.screenCurveFor(nodesById, viewport.value, density)
                    // A progress below 0.5 means the touch is nearer the start, so the from end
                    // detaches and the to end stays anchored. If no curve is returned, the
                    // progress defaults to 1 and the to end detaches. For example, a touch at 0.3
                    // detaches the from end.
                    val detachedAtStart =
                        (touchedCurve?.closestProgressTo(downPosition) ?: 1f) < 0.5f
                    val preview =
                        CanvasDragPreview.DraggingEdgeEnd(
                            anchoredNodeId = if (detachedAtStart) touchedEdge.toNodeId else touchedEdge.fromNodeId,
                            anchoredSide = if (detachedAtStart) touchedEdge.toSide else touchedEdge.fromSide,
                            isFixedSnap = !detachedAtStart,
                            looseEnd = downWorldPosition,
                            reconnecting = touchedEdge.edgeId,
                        )
                    dragPreview.value = preview
                    trackDragUntilRelease(
                        hasMoreEvents = { event -> event.changes.any { it.pressed } },
                        onMove = { position ->
                            dragPreview.value =
                                movedLooseEnd(
                                    pointerInput = pointerInput,
                                    viewport = viewport,
                                    edgeLabelSizes = edgeLabelSizes,
                                    canvas = canvas,
                                    dragPreview = preview,
                                    position = position,
                                )
                        },
                    )
                    val finalPreview = dragPreview.value as? CanvasDragPreview.DraggingEdgeEnd
                    val target = finalPreview?.snapTarget
                    dragPreview.value = null
                    if (target != null) {
                        // The reconnection is applied only when the drag ended on a snap target,
                        // and the flag passed says which end moved. Otherwise the edge keeps its
                        // original ends.
                        viewModel.reconnectEdge(touchedEdge.edgeId, !detachedAtStart, target.nodeId, target.side)
                    }
                } else {
                    // A drag that starts on nothing pans and zooms the viewport.
                    trackPinchAndPan { centroidOnScreen, pan, zoomChange ->
                        viewport.value = viewport.value.pannedBy(pan).zoomedAround(centroidOnScreen, zoomChange, density)
                    }
                }
            }
        }
    }
    } else {
        // A finger on a board that a stylus draws on pans and zooms instead.
        down.consume()
        // The down is consumed so nothing beneath treats this palm or finger touch as input.
        trackPinchAndPan { centroidOnScreen, pan, zoomChange ->
            viewport.value = viewport.value.pannedBy(pan).zoomedAround(centroidOnScreen, zoomChange, density)
        }
    }
}
