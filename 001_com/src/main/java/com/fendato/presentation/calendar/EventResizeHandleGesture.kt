/*
 * Drives a resize drag from one edge handle of an event. A press reports the edge and its window
 * position, and each move reports the new window position. The gesture then finishes with either
 * the end or the cancel callback.
 */
package com.fendato.presentation.calendar

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.layout.LayoutCoordinates

private suspend fun AwaitPointerEventScope.eventResizeHandleGesture(
    edge: EventResizeEdge,
    handleCoordinates: MutableState<LayoutCoordinates?>,
    currentOnResizeStart: State<(EventResizeEdge, Offset) -> Unit>,
    currentOnResizeMove: State<(Offset) -> Unit>,
    currentOnResizeEnd: State<() -> Unit>,
    currentOnResizeCancel: State<() -> Unit>,
) {
    val down = awaitFirstDown()
    val coords = handleCoordinates.value ?: return
    if (!coords.isAttached) return
    down.consume()
    currentOnResizeStart.value(edge, coords.localToWindow(down.position))
    // drag returns true when the pointer lifted normally and false when it was cancelled, which
    // decides between end and cancel.
    val completed = drag(down.id) { change ->
        change.consume()
        currentOnResizeMove.value(coords.localToWindow(change.position))
    }
    if (completed) {
        currentOnResizeEnd.value()
    } else {
        currentOnResizeCancel.value()
    }
}
