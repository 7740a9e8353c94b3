package com.fendato.presentation.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow
import kotlin.math.roundToInt

/**
 * Whether [pointerInWindow] lies below the bottom edge of the strip. A strip that has not
 * been laid out yet, or is no longer attached, never counts as above the pointer.
 */
private fun isBelowStrip(
    stripCoordinates: MutableState<LayoutCoordinates?>,
    pointerInWindow: Offset,
): Boolean {
    val strip = stripCoordinates.value?.takeIf { it.isAttached } ?: return false
    // Window y grows downward, so the pointer is below once its y passes the strip's bottom edge.
    return pointerInWindow.y > strip.positionInWindow().y + strip.size.height
}

/**
 * Shows the preview for an in-flight drag. A moved bar dragged below the strip hands over
 * to the timeline's move tracker; dragging it back into the strip cancels that hand-over.
 */
private fun showDragPreview(
    dragState: AllDayDragState,
    moveTracker: EventMoveTracker,
    columnStepPx: Float,
    stripCoordinates: MutableState<LayoutCoordinates?>,
    event: CalendarEvent,
    kind: AllDayDragKind,
    dragX: Float,
    pointerInWindow: Offset,
    pointerId: PointerId?,
) {
    dragState.dragging = true
    // The hand-over needs a pointer id for the tracker to follow, so drags without one stay in the
    // strip.
    if (kind == AllDayDragKind.MOVE && pointerId != null && isBelowStrip(stripCoordinates, pointerInWindow)) {
        if (moveTracker.activeMove == null) {
            moveTracker.startFromAllDayStrip(event, pointerId, pointerInWindow)
        } else {
            moveTracker.moveTo(pointerInWindow)
        }
    } else if (moveTracker.activeMove?.startedInAllDayStrip == true) {
        moveTracker.cancelMove()
    }
    // The horizontal drag snaps to whole columns: dragX 130 with a 60px column step rounds to 2.
    val preview = draggedAllDaySpan(event, kind, (dragX / columnStepPx).roundToInt())
    dragState.preview = preview.copy(
        dropsIntoTimeline = moveTracker.activeMove?.startedInAllDayStrip ?: false,
    )
}

/**
 * Ends a drag. A drag that went into the timeline is finished (or cancelled) by the move
 * tracker; otherwise a released, changed span is reported and anything else is discarded.
 */
private fun finishDrag(
    dragState: AllDayDragState,
    moveTracker: EventMoveTracker,
    onDropIntoTimeline: (EventMovePreview) -> Unit,
    onAllDaySpanChange: (AllDaySpanPreview) -> Unit,
    released: Boolean,
) {
    dragState.dragging = false
    val preview = dragState.preview
    // A timeline drop returns early, so it never also reports an all-day span change.
    if (preview?.dropsIntoTimeline == true) {
        val timedPreview =
            if (released) {
                moveTracker.finish()
            } else {
                moveTracker.cancelMove()
                null
            }
        if (timedPreview == null) {
            dragState.preview = null
        } else {
            onDropIntoTimeline(timedPreview)
        }
        return
    }
    if (released && preview != null && !preview.isUnchanged) {
        onAllDaySpanChange(preview)
    } else {
        dragState.preview = null
    }
}
