/*
 * Handles one press on the title bar. The press either completes a double click that toggles
 * maximize, or it is watched until release, and a long enough drag is handed to
 * NativeWindowActions.beginMove. The two MutableState values carry the last press time and
 * position between calls, so callers must pass the same instances every time.
 */
package com.fendato.presentation.desktop.window

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.awt.awtEventOrNull
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.window.WindowScope

/**
 * Title-bar pointer gesture: a second press within 500 ms and [doubleTapSlopPx] of the
 * previous one toggles maximize; dragging further than [dragThresholdPx] while pressed
 * starts a native window move via [NativeWindowActions.beginMove].
 */
internal suspend fun AwaitPointerEventScope.titleBarTapGesture(
    doubleTapSlopPx: Float,
    onToggleMaximize: () -> Unit,
    dragThresholdPx: Float,
    windowScope: WindowScope,
    previousTapTimeMillis: MutableState<Long>,
    previousTapPosition: MutableState<Offset>,
) {
    val down =
        awaitFirstDown(
            requireUnconsumed = true,
        )
    val downAwt = currentEvent.awtEventOrNull
    // The time comes from the AWT event's when field and falls back to 0 when there is no AWT
    // event.
    val downEventTime = downAwt?.`when` ?: 0L
    val isSecondClickOfPair =
        downEventTime - previousTapTimeMillis.value <= 500L &&
            (down.position - previousTapPosition.value).getDistance() <= doubleTapSlopPx
    if (isSecondClickOfPair) {
        // Clearing the time makes a third quick press start a new pair instead of toggling again.
        previousTapTimeMillis.value = 0L
        onToggleMaximize()
        return
    }
    previousTapTimeMillis.value = downEventTime
    previousTapPosition.value = down.position
    while (true) {
        val event = awaitPointerEvent()
        // The loop ends once the tracked pointer vanishes or is released, leaving the press
        // recorded as a single click.
        val tracked = event.changes.firstOrNull { it.id == down.id } ?: break
        if (!tracked.pressed) {
            break
        }
        if ((tracked.position - down.position).getDistance() > dragThresholdPx) {
            val awt = event.awtEventOrNull
            if (awt != null) {
                // A drag cancels any pending double click, so a press right after moving is not
                // paired with the earlier one.
                previousTapTimeMillis.value = 0L
                NativeWindowActions.beginMove(windowScope.window, awt.xOnScreen, awt.yOnScreen)
            }
            break
        }
    }
}
