package com.fendato.presentation.shared.editor.selection

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitTouchSlopOrCancellation
import androidx.compose.foundation.gestures.drag
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope

private suspend fun touchSelectionLoop(
    scrollableState: ScrollableState,
    pointerInputScope: PointerInputScope,
    selection: CrossBlockSelectionState,
    isBlockSelectionActive: () -> Boolean,
    topInsetPx: Float,
) = coroutineScope {
    // As the list auto-scrolls, the selection follows the last pointer position in list
    // coordinates.
    val autoScroll = AutoScrollWhileSelecting(
        this,
        scrollableState,
    ) { pointerInList: Offset -> selection.extendToPointInList(pointerInList) }

    pointerInputScope.awaitEachGesture {
        // While block selection is active, a down already consumed by a child still starts this
        // gesture, so a drag over a text field extends the selection.
        val firstDown = awaitFirstDown(
            requireUnconsumed = !isBlockSelectionActive(),
            pass = PointerEventPass.Main,
        )

        var lastPointerInList = firstDown.position
        var lastPointerInViewportX = firstDown.position.x
        // Null when the pointer lifts or is cancelled before touch slop, so taps fall through to
        // the children untouched.
        val dragChanges = awaitTouchSlopOrCancellation(firstDown.id) { change, _ ->
            change.consume()
            lastPointerInList = change.position
            lastPointerInViewportX = change.position.x
            // A drag that starts in the top inset only extends the selection once it leaves that
            // inset, unless block selection is already active.
            val stillInTopMargin = change.position.y < topInsetPx
            if (isBlockSelectionActive() || !stillInTopMargin) {
                selection.extendToViewportPoint(lastPointerInViewportX)
            }
        } ?: return@awaitEachGesture

        // Selection mode handles this gesture now.
        dragChanges.position.let { pinnedAt ->
            selection.pinSelectionModeButtonTo(packX(pinnedAt.x), packY(pinnedAt.y))
        }
        dragChanges.consume()

        autoScroll.startOrUpdate(lastPointerInList.packedValue)

        // True when the pointer lifts normally, false when the gesture is cancelled.
        val dragResult = drag(dragChanges.id) { change ->
            lastPointerInList = change.position
            lastPointerInViewportX = change.position.x
            change.consume()
            selection.extendToViewportPoint(lastPointerInViewportX)
            autoScroll.startOrUpdate(lastPointerInList.packedValue)
        }

        // Stopped before the final extend so the list is no longer moving when the end is fixed.
        autoScroll.stop()

        if (dragResult) {
            // Released while dragging: keep the selection growing.
            selection.extendToViewportPoint(lastPointerInViewportX)
            selection.pinSelectionModeButtonTo(packX(lastPointerInList.x), packY(lastPointerInList.y))
            selection.pinToolbarTo(packX(lastPointerInList.x), packY(lastPointerInList.y))
        } else if (selection.range != null) {
            // Cancelled mid-drag: collapse so no half selection lingers.
            selection.clear()
        }
    }
}
