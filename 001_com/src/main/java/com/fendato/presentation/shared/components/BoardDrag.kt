package com.fendato.presentation.shared.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.IntSize
import com.fendato.domain.util.system.isDesktopPlatform

/** Pixels to scroll the board per call while the drag pointer sits in an edge hot-zone. */
private const val BoardEdgeScrollStepPixels = 14f

/**
 * Adds the drag gesture used to move items on a board.
 *
 * Dragging starts immediately on desktop and after a long press on other platforms. Pointer
 * positions are mapped from the coordinates held by [gestureCoordinates] into root coordinates.
 *
 * @param key keys the gesture to [key] so it restarts when the key changes.
 * @param isEnabled when false the gesture does nothing.
 * @param gestureCoordinates the holder of the item's layout coordinates.
 * @param onStart called when the drag starts with the pointer position mapped to root and in the
 *   item local space, plus the item size.
 * @param onMove called as the pointer moves with the pointer position mapped to root.
 * @param onDrop called when the drag ends.
 * @param onCancel called when the drag is cancelled.
 */
fun Modifier.boardDragGesture(
    key: Any,
    isEnabled: Boolean,
    gestureCoordinates: GestureCoordinates,
    onStart: (rootPosition: Offset, localPosition: Offset, itemSize: IntSize) -> Unit,
    onMove: (rootPosition: Offset) -> Unit,
    onDrop: () -> Unit,
    onCancel: () -> Unit,
): Modifier = pointerInput(key, isEnabled) {
    // The gesture detector is never installed while disabled; isEnabled is also a pointerInput
    // key, so toggling it restarts this block.
    if (!isEnabled) return@pointerInput

    // The pointer offset arrives in item-local space, so it is passed as is and mapped to root.
    // Start is skipped if the item has no layout coordinates yet.
    val start: (Offset) -> Unit = { pointerInItem ->
        gestureCoordinates.coordinates?.let { coordinates ->
            onStart(coordinates.localToRoot(pointerInItem), pointerInItem, coordinates.size)
        }
    }
    // Consuming each change keeps other handlers from also acting on it. The drag delta is ignored
    // because the absolute position is re-mapped instead.
    val move: (PointerInputChange, Offset) -> Unit = { change, _ ->
        change.consume()
        gestureCoordinates.coordinates?.let { coordinates ->
            onMove(coordinates.localToRoot(change.position))
        }
    }
    if (isDesktopPlatform()) {
        detectDragGestures(start, onDrop, onCancel, move)
    } else {
        // Requiring a long press leaves plain touch drags free for other gestures such as
        // scrolling.
        detectDragGesturesAfterLongPress(start, onDrop, onCancel, move)
    }
}

/** Nudges this scroll state horizontally while [pointerX] sits inside an edge hot-zone. */
suspend fun ScrollState.scrollWhenPointerNearEdges(pointerX: Float, viewportWidthPx: Int, edgeZonePx: Float) {
    // With a 1000 px viewport and an 80 px zone, x below 80 scrolls by -14 and x above 920 scrolls
    // by +14. If the zones overlap, the left one wins.
    when {
        pointerX < edgeZonePx -> scrollBy(-BoardEdgeScrollStepPixels)
        pointerX > viewportWidthPx - edgeZonePx -> scrollBy(BoardEdgeScrollStepPixels)
    }
}
