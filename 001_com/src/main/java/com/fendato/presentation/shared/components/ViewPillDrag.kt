package com.fendato.presentation.shared.components

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.editor.GlobalEditorState
import java.util.concurrent.CancellationException

/** Width of the in-row drop indicator that appears while a view pill is dragged. */
private val ViewDropLineWidth = 2.dp

/**
 * Id of the first view whose pill center lies right of the pointer.
 * Returns null when the pointer is right of every measured pill's center — a drop there moves
 * the view to the end. Pills we have no measurements for yet are skipped.
 */
internal fun viewToDropBefore(
    viewIds: List<String>,
    pillSpans: Map<String, ViewPillSpan>,
    pointerX: Float,
): String? = viewIds.firstOrNull { id ->
    val span = pillSpans[id] ?: return@firstOrNull false
    // Strict comparison, so a pointer exactly on a pill's center counts as being right of it.
    pointerX < span.center
}

/** Dropping before itself or right after itself is a no-op — don't offer an indicator there. */
internal fun dropKeepsViewInPlace(
    viewIds: List<String>,
    draggedViewId: String,
    beforeViewId: String?,
): Boolean = beforeViewId == draggedViewId ||
    beforeViewId == viewIds.getOrNull(viewIds.indexOf(draggedViewId) + 1)

/**
 * The view list with [draggedViewId] moved directly before [beforeViewId]; a null target, or one
 * not in the list, moves it to the end.
 */
internal fun viewsWithDroppedView(
    viewIds: List<String>,
    draggedViewId: String,
    beforeViewId: String?,
): List<String> {
    // Removes only the first occurrence of the dragged id. Indices below are then taken in the
    // shortened list: for [a, b, c], dropping a before c gives [b, c], insertAt 1, so the result
    // is [b, a, c].
    val withoutDragged = viewIds - draggedViewId
    // indexOf yields -1 for an id not in the list, and that case falls through to the end.
    val insertAt = beforeViewId?.let(withoutDragged::indexOf)?.takeIf { it >= 0 }
        ?: withoutDragged.size
    return withoutDragged.toMutableList().apply { add(insertAt, draggedViewId) }
}

/**
 * Draws the in-row drop guide: a thin vertical line at the horizontal position where the dragged
 * view will land (just after the last pill, when it would go to the end).
 */
internal fun Modifier.viewDropLine(
    dragState: ViewPillDragState,
    viewIds: List<String>,
    lineColor: Color,
): Modifier = drawWithContent {
    // Content is drawn first so the line sits on top of the pills.
    drawContent()
    val draggedId = dragState.draggedViewId ?: return@drawWithContent
    val beforeId = viewToDropBefore(viewIds, dragState.pillSpans, dragState.pointerX)
    if (dropKeepsViewInPlace(viewIds, draggedId, beforeId)) return@drawWithContent

    val lineX = if (beforeId == null) {
        viewIds.lastOrNull()?.let { dragState.pillSpans[it]?.right }
    } else {
        dragState.pillSpans[beforeId]?.left
    } ?: return@drawWithContent
    drawLine(
        color = lineColor,
        start = Offset(lineX, 0f),
        end = Offset(lineX, size.height),
        strokeWidth = ViewDropLineWidth.toPx(),
    )
}

/**
 * Long-press + drag gesture that lets a view pill be dragged and dropped to a new row position.
 *
 * Desktop press-drags; mobile needs a long press first. Pointer events after the press are read
 * in the Initial pass.
 *
 * [onLongPressWithoutDrag] fires when a mobile long press is released without crossing the touch
 * slop; [onDrop] fires when a drag ends with the pointer lifted.
 */
internal fun Modifier.viewPillDragGesture(
    dragState: ViewPillDragState,
    viewId: String,
    isEnabled: Boolean,
    onDrop: () -> Unit,
    onLongPressWithoutDrag: () -> Unit,
): Modifier = pointerInput(viewId, isEnabled) {
    // Keyed on isEnabled so toggling it restarts this block. While disabled, no gesture is
    // tracked.
    if (!isEnabled) return@pointerInput
    awaitEachGesture {
        // Also accepts a down that a child, such as the pill's own click handler, already
        // consumed.
        val down = awaitFirstDown(requireUnconsumed = false)

        if (isDesktopPlatform()) {
            // Press-drag; only starts while the primary button is pressed.
            if (!currentEvent.buttons.isPrimaryPressed) return@awaitEachGesture
            // Moves inside the slop are consumed. This yields null if the pointer lifts or is
            // consumed before crossing the slop.
            val dragStart = awaitTouchSlopOrCancellation(down.id) { change, _ -> change.consume() }
                ?: return@awaitEachGesture
            dragState.start(viewId, down.position.x)
            dragState.moveTo(viewId, dragStart.position.x)
            followDragUntilDrop(dragState, viewId, dragStart.id, onDrop)
        } else {
            GlobalEditorState.pressStartedOnViewPill = true
            val longPress = awaitLongPressOrCancellation(down.id) ?: return@awaitEachGesture
            // Accept the long press.
            longPress.consume()
            while (true) {
                // The Initial pass sees the change before descendants do, so consuming it here
                // keeps other handlers from also acting on these moves.
                val event = awaitPointerEvent(PointerEventPass.Initial)
                // No drag has started yet, so there is no state to reset.
                val change = event.changes.firstOrNull { it.id == longPress.id }
                    ?: return@awaitEachGesture // pointer gone
                when {
                    change.changedToUpIgnoreConsumed() -> {
                        change.consume()
                        onLongPressWithoutDrag()
                        return@awaitEachGesture
                    }
                    (change.position - longPress.position).getDistance() >
                        viewConfiguration.touchSlop -> {
                        dragState.start(viewId, longPress.position.x)
                        dragState.moveTo(viewId, change.position.x)
                        change.consume()
                        followDragUntilDrop(dragState, viewId, longPress.id, onDrop)
                        return@awaitEachGesture
                    }
                    else -> change.consume()
                }
            }
        }
    }
}

/**
 * Follows one pointer until it lifts, reporting its horizontal position to [dragState] and firing
 * [onDrop] on a clean finish. The [dragState] is reset if the pointer disappears without a release
 * event, or the coroutine is cancelled.
 */
private suspend fun AwaitPointerEventScope.followDragUntilDrop(
    dragState: ViewPillDragState,
    viewId: String,
    pointerId: PointerId,
    onDrop: () -> Unit,
) {
    try {
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            // The pointer left without an up event, so the drag is abandoned and onDrop is not
            // called.
            val change = event.changes.firstOrNull { it.id == pointerId } ?: run {
                dragState.reset()
                return
            }
            // Ignoring consumption means a release that another handler already consumed still
            // ends the drag.
            if (change.changedToUpIgnoreConsumed()) {
                change.consume()
                onDrop()
                return
            }
            dragState.moveTo(viewId, change.position.x)
            change.consume()
        }
    } catch (cause: CancellationException) {
        dragState.reset()
        // Rethrown so the gesture coroutine still ends as cancelled.
        throw cause
    }
}
