/*
 * Builds one board gesture from the screen's shared state and returns it as a suspend block to run
 * inside an AwaitPointerEventScope. The state holders, maps, scopes and the stroke cache go
 * through as they are, so whatever the gesture writes to them is what the screen then reads and
 * draws. lastClick is a mutable reference holder rather than a value, so what one gesture stores
 * in it is still there for the next gesture built with the same holder.
 */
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
import com.fendato.data.local.room.entity.CanvasStrokeTool
import com.fendato.domain.canvas.CanvasContent
import com.fendato.domain.canvas.CanvasLineStyle
import com.fendato.domain.canvas.CanvasStrokePoint
import com.fendato.domain.canvas.CanvasStrokeStyle
import com.fendato.domain.canvas.CanvasTextStyle
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/** One desktop gesture on the board: a [CanvasPressGesture] over the given state, run once. */
internal fun canvasGestureHandler(
    canvasFocusRequester: FocusRequester,
    viewModel: CanvasViewModel,
    activeTool: MutableState<CanvasTool?>,
    hoveredNodeId: MutableState<String?>,
    pointerIcon: MutableState<PointerIcon>,
    eraserScreenPosition: MutableState<Offset?>,
    pointerInput: PointerInputScope,
    edgeLabelSizes: HashMap<String, Size>,
    canvas: State<CanvasContent>,
    viewport: MutableState<CanvasViewport>,
    selectionState: MutableState<CanvasSelection>,
    nodeScrollStates: Map<String, ScrollState>,
    zoomAnimation: Animatable<Float, AnimationVector1D>,
    zoomScope: CoroutineScope,
    pixelDensity: Float,
    editingNodeId: MutableState<String?>,
    liveStrokePoints: SnapshotStateList<CanvasStrokePoint>,
    liveStrokeTool: MutableState<CanvasStrokeTool?>,
    isFinishedStrokeWaitingToAppear: MutableState<Boolean>,
    penStyle: MutableState<CanvasStrokeStyle>,
    highlighterStyle: MutableState<CanvasStrokeStyle>,
    lineStrokeStyle: MutableState<CanvasStrokeStyle>,
    eraserRadius: MutableState<Float>,
    strokeCache: CanvasStrokeCache,
    liveLine: MutableState<Pair<Offset, Offset>?>,
    lineStyle: MutableState<CanvasLineStyle>,
    textToolStyle: MutableState<CanvasTextStyle>,
    editingEdgeId: MutableState<String?>,
    pasteScope: CoroutineScope,
    contextMenuRequest: MutableState<CanvasContextMenuRequest?>,
    pastePillAnchor: MutableState<Offset?>,
    dragPreview: MutableState<CanvasDragPreview?>,
    lastClick: Ref.ObjectRef<CanvasClick?>,
): suspend AwaitPointerEventScope.() -> Unit {
    // The gesture is made once per call, and its arguments are positional in CanvasPressGesture's
    // constructor order. Several share a type: three MutableState<String?>, two
    // MutableState<Offset?>, three MutableState<CanvasStrokeStyle> and two CoroutineScope.
    // Swapping two of them still compiles but hands the gesture the wrong state.
    val gesture = CanvasPressGesture(
        canvasFocusRequester, viewModel, activeTool, hoveredNodeId, pointerIcon, eraserScreenPosition, pointerInput,
        edgeLabelSizes, canvas, viewport, selectionState, nodeScrollStates, zoomAnimation, zoomScope, pixelDensity,
        editingNodeId, liveStrokePoints, liveStrokeTool, isFinishedStrokeWaitingToAppear, penStyle, highlighterStyle,
        lineStrokeStyle, eraserRadius, strokeCache, liveLine, lineStyle, textToolStyle, editingEdgeId, pasteScope,
        contextMenuRequest, pastePillAnchor, dragPreview, lastClick,
    )
    // The returned block captures this one gesture. with(gesture) brings the gesture's members
    // into scope while the lambda keeps its AwaitPointerEventScope receiver, so calling the block
    // runs the gesture's invoke against that event scope.
    return { with(gesture) { invoke() } }
}
