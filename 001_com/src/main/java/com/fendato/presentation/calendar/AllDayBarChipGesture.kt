package com.fendato.presentation.calendar

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.layout.LayoutCoordinates
import com.fendato.domain.util.system.isDesktopPlatform

/**
 * Gesture loop for an all-day bar chip. Once the pointer has moved far enough, the whole bar is
 * dragged as an [AllDayDragKind.MOVE]. [currentOnDrag] gets the horizontal distance from the down
 * position, the pointer's window position and the pointer id. [currentOnDragEnd] gets whether the
 * pointer was released.
 */
internal suspend fun AwaitPointerEventScope.awaitAllDayBarChipGesture(
    barCoordinates: MutableState<LayoutCoordinates?>,
    currentIsSelected: State<Boolean>,
    currentOnLongPress: State<() -> Unit>,
    currentOnDrag: State<(AllDayDragKind, Float, Offset, PointerId) -> Unit>,
    currentOnDragEnd: State<(committed: Boolean) -> Unit>,
) {
    // A down already consumed by another handler still starts this gesture.
    val down = awaitFirstDown(requireUnconsumed = false)

    // On desktop, only a primary-button press is handled.
    if (isDesktopPlatform() && !currentEvent.buttons.isPrimaryPressed) return

    // Read once per gesture; an unattached layout ends it silently, since localToWindow needs
    // attached coordinates.
    val coordinates = barCoordinates.value?.takeIf { it.isAttached } ?: return

    val moveStart = if (!isDesktopPlatform()) {
        if (currentIsSelected.value) {
            awaitEventMoveStart(down, viewConfiguration.touchSlop)
        } else {
            // Touch: an unselected bar is only dragged after a long press.
            awaitEventMoveStartAfterLongPress(down) { currentOnLongPress.value() }
        }
    } else {
        // Desktop: a tenth of the touch slop starts the drag.
        awaitEventMoveStart(down, viewConfiguration.touchSlop * 0.1f)
    }
    // Null means no drag began, and neither drag callback runs.
    if (moveStart == null) return

    // Distances are measured from the down position, not the slop point: a down at x=100 and a
    // start at x=112 report 12.
    currentOnDrag.value(
        AllDayDragKind.MOVE,
        moveStart.position.x - down.position.x,
        coordinates.localToWindow(moveStart.position),
        moveStart.id,
    )
    // True when the pointer lifts; false when the drag is cancelled or its change is consumed
    // elsewhere.
    val released = drag(moveStart.id) { change ->
        change.consume()
        currentOnDrag.value(
            AllDayDragKind.MOVE,
            change.position.x - down.position.x,
            coordinates.localToWindow(change.position),
            change.id,
        )
    }
    currentOnDragEnd.value(released)
}
