package com.fendato.presentation.calendar

import androidx.compose.foundation.gestures.awaitLongPressOrCancellation
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Waits until the pressed pointer of [down] has travelled more than [slop] px: that change starts
 * the move. Null when the pointer lifts first.
 */
internal suspend fun AwaitPointerEventScope.awaitEventMoveStart(down: PointerInputChange, slop: Float): PointerInputChange? {
    while (true) {
        val change = awaitPointerEvent().changes.firstOrNull { it.id == down.id } ?: return null
        if (!change.pressed) return null
        if ((change.position - down.position).getDistance() > slop) return change
    }
}

/** A touch move starts with a long press, which also calls [onLongPress]. Null when cancelled. */
internal suspend fun AwaitPointerEventScope.awaitEventMoveStartAfterLongPress(
    down: PointerInputChange,
    onLongPress: () -> Unit,
): PointerInputChange? {
    val longPress = awaitLongPressOrCancellation(down.id) ?: return null
    onLongPress()
    return longPress
}
