/*
 * Runs one touch pointer from first down to release on the Initial pass, either dragging an
 * existing selection edge or turning a long-press into a selection that can reach into other
 * blocks. Both paths share CrossBlockSelectionState: they set isBeingTouched, map each move
 * through windowPointOf and positionAt, then extend the selection, show the magnifier and drive
 * auto-scroll. Each path resets auto-scroll, the magnifier and the touch flag in a finally block,
 * so cancellation also leaves clean state.
 */
package com.fendato.presentation.shared.editor.selection

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Selects text across blocks from a touch long-press.
 *
 * Existing selection handles take priority: grabbing one moves that edge of the selection.
 * Otherwise the gesture waits for a long-press. If the finger moves beyond the touch slop before
 * the long-press fires, the gesture exits without starting drag-to-select. After the long-press,
 * dragging extends the selection while [CrossBlockSelectionState.magnifyFocusLineAt] shows the
 * line under the finger.
 */
internal suspend fun AwaitPointerEventScope.selectTextAcrossBlocksByTouchGesture(
    isBlockSelectionActive: () -> Boolean,
    selection: CrossBlockSelectionState,
    autoScroll: AutoScrollWhileSelecting,
    pointerInput: PointerInputScope,
    topInsetPx: Float,
    gestureScope: CoroutineScope,
) {
    // requireUnconsumed = false on the Initial pass lets this gesture see the down even when a
    // child has already consumed it.
    val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    if (isBlockSelectionActive()) return
    // A null window point ends the gesture before isBeingTouched is set.
    val startWindow = selection.windowPointOf(down.position) ?: return

    selection.isBeingTouched = true
    val handle = edgeHandleAt(
        selection, startWindow,
        viewRadius = selectionHandleRadius.toPx(),
        touchRadius = selectionHandleTouchRadius.toPx(),
    )
    val handleRect = handle?.let { cursorRectOf(selection, it) }

    // Existing handles own this touch: move the grabbed edge and do not start a new word selection.
    if (handle != null && handleRect != null) {
        down.consume()
        selection.startMovingEdge(handle == SelectionEdge.Start)
        // Keeps the finger's offset from the handle centre so the handle does not jump; touching 6
        // px right of centre tracks a point 6 px left of the finger for the whole drag.
        val grabOffset = startWindow - handleRect.center
        try {
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Initial)
                // This loop leaves only by return, so the handle path never falls through into the
                // long-press code below.
                val change = event.changes.firstOrNull { it.id == down.id } ?: return
                change.consume()
                if (!change.pressed) return
                val handlePos = change.position - grabOffset
                val handleWindow = selection.windowPointOf(handlePos)
                if (handleWindow != null) {
                    // When positionAt returns null, the edge stays where it was for this event.
                    selection.positionAt(handleWindow, nearest = false)?.let(selection::extendTo)
                }
                if (handleWindow != null) selection.magnifyFocusLineAt(handleWindow)
                autoScroll.follow(
                    pointerInWindow = handlePos,
                    step = autoScrollStepFor(pointerInput, change.position.y, topInsetPx),
                )
            }
        } finally {
            autoScroll.stop()
            selection.hideMagnifier()
            selection.isBeingTouched = false
        }
    }

    // Not on a handle: the touch stays pending until the long-press fires.
    selection.forgetLongPressedWord()
    // Captured before the long-press can change the selection, so a quick tap can still clear a
    // selection that existed at the down.
    val hadSelectionBeforeLongPress = selection.isActive
    val pressedBlockId = selection.positionAt(startWindow, nearest = true)?.blockId
    // The long-press is only noticed when a later event arrives: with a down at 1000 ms and a 500
    // ms timeout, the first event at 1500 ms or later sets longPressFired.
    val longPressDeadline = down.uptimeMillis + viewConfiguration.longPressTimeoutMillis
    var longPressFired = false
    var editingCrossBlockWord = false

    // Launched separately so the vibration does not wait for pointer events; the finally block
    // cancels it on every exit.
    val vibrationJob = gestureScope.launch {
        vibrateOnLongPress(pressedBlockId)
    }

    try {
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            val change = event.changes.firstOrNull { it.id == down.id } ?: return
            if (change.uptimeMillis >= longPressDeadline) longPressFired = true

            if (!change.pressed) {
                // Once cross-block selection has taken over, release only consumes and skips
                // finishLongPressSelection.
                if (editingCrossBlockWord) {
                    change.consume()
                    return
                }
                if (!longPressFired && hadSelectionBeforeLongPress) {
                    // A quick press on an active selection still clears it.
                    selection.clear()
                }
                // Launched in gestureScope, not awaited, so it keeps running after this function
                // returns.
                gestureScope.launch {
                    finishLongPressSelection(selection)
                }
                return
            }

            if (!longPressFired) {
                // Moving past the slop before the deadline returns without consuming, leaving the
                // touch to other handlers such as scrolling.
                if ((change.position - down.position).getDistance() > viewConfiguration.touchSlop) {
                    return
                }
                continue
            }

            // Block selection may become active mid-gesture.
            if (isBlockSelectionActive()) return

            val pointer = selection.windowPointOf(change.position) ?: continue
            val pointerPosition = selection.positionAt(pointer, nearest = false) ?: continue

            if (selection.longPressedWord != null) {
                change.consume()
                selection.extendLongPressedWordTo(pointerPosition)
                selection.magnifyFocusLineAt(pointer)
                autoScroll.follow(
                    pointerInWindow = change.position,
                    step = autoScrollStepFor(pointerInput, change.position.y, topInsetPx),
                )
                continue
            }

            if (!editingCrossBlockWord) {
                // While the finger stays in the pressed block, that block's own text selection
                // handles the drag; only crossing into another block switches to cross-block
                // selection.
                if (pressedBlockId == null || pointerPosition.blockId == pressedBlockId) continue
                editingCrossBlockWord = selection.startFromFocusedTextSelection(
                    anchorBlockId = pressedBlockId,
                    pointerPosition = pointerPosition,
                )
                // If the switch fails, the next move tries again.
                if (!editingCrossBlockWord) continue
            }

            change.consume()
            selection.extendTo(pointerPosition)
            selection.magnifyFocusLineAt(pointer)
            autoScroll.follow(
                pointerInWindow = change.position,
                step = autoScrollStepFor(pointerInput, change.position.y, topInsetPx),
            )
        }
    } finally {
        vibrationJob.cancel()
        autoScroll.stop()
        selection.hideMagnifier()
        selection.isBeingTouched = false
    }
}
