/*
 * Turns presses on a horizontal row of equally spaced slots into either a tap that opens the
 * pressed space or a horizontal drag that moves it to a new position. Drag progress is shared
 * through two MutableState indices, which are reset to -1 when the gesture loop ends.
 */
package com.fendato.presentation.desktop

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.positionChange

import com.fendato.data.local.room.entity.SpaceEntity

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Drag/tap gesture for space dots: a drag past
 * [androidx.compose.ui.platform.ViewConfiguration.touchSlop] flips
 * [isDragging] and reorders the spaces on lift; a plain tap (no drag) opens
 * the space on lift.
 */
internal suspend fun PointerInputScope.spaceDotsDragGesture(
    slotStridePx: Float,
    spaces: List<SpaceEntity>,
    onOpenSpace: (String) -> Unit,
    onReorderSpaces: (List<String>) -> Unit,
    draggedToIndex: MutableState<Int>,
    draggedFromIndex: MutableState<Int>,
) {
    awaitEachGesture {
        val down = awaitFirstDown()
        // The slot comes from dividing x by the stride, e.g. x=130 with stride 48 gives slot 2; a
        // press outside the list ends the gesture with no effect.
        val startIndex = (down.position.x / slotStridePx).toInt()
        if (startIndex !in spaces.indices) return@awaitEachGesture

        var totalDx = 0f
        var isDragging = false
        while (true) {
            val event = awaitPointerEvent()
            val change = event.changes.firstOrNull() ?: break
            if (change.changedToUp()) {
                if (!isDragging) {
                    onOpenSpace(spaces[startIndex].spaceId)
                } else if (draggedToIndex.value >= 0 && draggedToIndex.value != startIndex) {
                    val reordered = spaces.toMutableList()
                    // Removing and then inserting at the target moves one item, e.g. [A,B,C,D]
                    // from 0 to 2 gives [B,C,A,D].
                    val moved = reordered.removeAt(startIndex)
                    reordered.add(draggedToIndex.value, moved)
                    onReorderSpaces(reordered.map { it.spaceId })
                }
                break
            }
            // Movement adds up across events, so a slow drag still passes the slop.
            totalDx += change.positionChange().x
            if (!isDragging && abs(totalDx) > viewConfiguration.touchSlop) {
                isDragging = true
                draggedFromIndex.value = startIndex
            }
            if (isDragging) {
                change.consume()
                // Rounds to the nearest slot, e.g. totalDx 70 with stride 48 gives 1; the target
                // is then clamped to the list bounds.
                val offset = (totalDx / slotStridePx).roundToInt()
                draggedToIndex.value = (startIndex + offset).coerceIn(0, spaces.lastIndex)
            }
        }
        // Both indices reset on every exit from the loop, whether by a lift or by an event with no
        // changes.
        draggedFromIndex.value = -1
        draggedToIndex.value = -1
    }
}
