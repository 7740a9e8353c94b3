package com.fendato.presentation.shared.canvas

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange

internal class TouchStartAwaiter(
    private val down: PointerInputChange,
    private val downPosition: Offset,
) {
    /**
     * Tracks the same pointer id as the initial down, starting from its recorded position.
     */
    suspend fun AwaitPointerEventScope.awaitStart(): CanvasTouchStart {
        return awaitTouchStart(down, downPosition)
    }
}

/**
 * Waits for what the touch that went down at [downPosition] turns into: a second finger makes a
 * pinch, a lift a tap, and a move past the touch slop a drag. A long press is the caller's timeout.
 */
internal suspend fun AwaitPointerEventScope.awaitTouchStart(down: PointerInputChange, downPosition: Offset): CanvasTouchStart {
    while (true) {
        val event = awaitPointerEvent()
        if (event.changes.count { it.pressed } > 1) return CanvasTouchStart.Pinch
        val change = event.changes.firstOrNull { it.id == down.id } ?: return CanvasTouchStart.Tap
        if (!change.pressed) return CanvasTouchStart.Tap
        if ((change.position - downPosition).getDistance() > viewConfiguration.touchSlop) return CanvasTouchStart.Drag
    }
}
