package com.fendato.presentation.desktop

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.unit.dp

/** Space above and below the content of a sidebar row. */
internal val ROW_VERTICAL_PADDING = 2.dp

/** The next press of any mouse button or finger on the row, consumed or not. */
internal suspend fun AwaitPointerEventScope.awaitAnyPointerPress(): PointerInputChange {
    // awaitFirstDown waits for the primary mouse button only, so a right click would never arrive.
    while (true) {
        awaitPointerEvent().changes.firstOrNull { it.changedToDownIgnoreConsumed() }?.let { return it }
    }
}

/**
 * The release of a press that started at [pressPosition]; null when the pointer moved further than the touch
 * slop (a drag) or the gesture was consumed or cancelled.
 */
internal suspend fun AwaitPointerEventScope.waitForReleaseWithoutDragging(pressPosition: Offset): PointerInputChange? {
    while (true) {
        val change = awaitPointerEvent().changes.firstOrNull() ?: return null
        if (change.isConsumed) return null
        if (change.changedToUp()) return change
        if ((change.position - pressPosition).getDistance() > viewConfiguration.touchSlop) return null
    }
}
