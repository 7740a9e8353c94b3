/*
 * Runs one gesture pass for an event chip. It waits for a press, then picks how a move begins
 * based on platform and resize mode. It reports the press and the chip's window geometry to the
 * move-start callback, then swallows the rest of the drag.
 */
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
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.IntSize
import com.fendato.domain.util.system.isDesktopPlatform

private suspend fun AwaitPointerEventScope.eventChipGesture(
    chipCoordinates: MutableState<LayoutCoordinates?>,
    currentIsInResizeMode: State<Boolean>,
    currentOnLongClick: State<(() -> Unit)?>,
    currentOnMoveStart: State<((Offset, PointerId, Offset, IntSize) -> Unit)?>,
) {
    // requireUnconsumed is false, so a press that another handler has already consumed still
    // starts this gesture.
    val down = awaitFirstDown(requireUnconsumed = false)
    // On desktop, a press without the primary button ends the gesture at once.
    if (isDesktopPlatform() && !currentEvent.buttons.isPrimaryPressed) return
    // Without attached coordinates the press cannot be mapped into window space, so the gesture is
    // dropped.
    val coords = chipCoordinates.value ?: return
    if (!coords.isAttached) return
    val downInWindow = coords.localToWindow(down.position)
    // Desktop starts moving after a tiny slop; touch needs a long press unless already in resize mode.
    val moveStart = (if (isDesktopPlatform()) {
        awaitEventMoveStart(down, viewConfiguration.touchSlop * 0.1f)
    } else if (currentIsInResizeMode.value) {
        awaitEventMoveStart(down, viewConfiguration.touchSlop)
    } else {
        awaitEventMoveStartAfterLongPress(down) { currentOnLongClick.value?.invoke() }
    }) ?: return
    val callback = currentOnMoveStart.value ?: return
    callback(downInWindow, moveStart.id, coords.positionInWindow(), coords.size)
    // This consumes every later change for the moving pointer until it lifts; no positions are
    // reported from here.
    drag(moveStart.id) { it.consume() }
}
