package com.fendato.presentation.calendar

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

// An edge handle reports only the horizontal distance from the down position and consumes every
// change of its gesture.
internal suspend fun AwaitPointerEventScope.awaitAllDayEdgeHandleGesture(
    currentOnDrag: State<(Float) -> Unit>,
    currentOnDragEnd: State<(committed: Boolean) -> Unit>,
) {
    // A down already consumed elsewhere is skipped.
    val down = awaitFirstDown()
    // Consumed so handlers that require an unconsumed down ignore it.
    down.consume()
    val committed = drag(down.id) { change ->
        change.consume()
        currentOnDrag.value(change.position.x - down.position.x)
    }
    // True only when the pointer lifts.
    currentOnDragEnd.value(committed)
}
