/*
 * Lays out spaces as fixed-height rows and handles all touch on the Column rather than per row.
 * The touch's y position is divided by the row height to find a row, so every row must be exactly
 * rowHeight tall. The two index states are written by the gesture loop and read during composition
 * to flag the dragged row.
 */
package com.fendato.presentation.space

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import com.fendato.data.local.room.entity.SpaceEntity
import kotlin.math.roundToInt

// A tap on a row opens the space; a vertical drag that starts in the handle zone reorders the list.
@Composable
internal fun SpaceReorderList(
    spaces: List<SpaceEntity>,
    rowHeight: Dp,
    handleZoneWidth: Dp,
    onOpenSpace: (String) -> Unit,
    onReorderSpaces: (List<String>) -> Unit,
    modifier: Modifier = Modifier,
    row: @Composable (space: SpaceEntity, isDragged: Boolean) -> Unit,
) {
    val density = LocalDensity.current
    val rowHeightPx = with(density) { rowHeight.toPx() }
    val handleZoneWidthPx = with(density) { handleZoneWidth.toPx() }
    var draggedFromIndex by remember { mutableStateOf(-1) }
    var draggedToIndex by remember { mutableStateOf(-1) }

    Column(
        modifier = modifier.pointerInput(spaces, onReorderSpaces) {
            awaitEachGesture {
                val down = awaitFirstDown()
                // Truncating division maps y to a row. For example, y = 130 px with 56 px rows
                // gives index 2. A touch below the last row is ignored.
                val startIndex = (down.position.y / rowHeightPx).toInt()
                if (startIndex !in spaces.indices) return@awaitEachGesture
                val gestureStartsOnHandle = down.position.x <= handleZoneWidthPx
                var totalDrag = 0f
                var started = false
                while (true) {
                    val event = awaitPointerEvent()
                    val change = event.changes.firstOrNull() ?: break
                    if (change.changedToUp()) {
                        // A release before the drag has started counts as a tap. For a drag,
                        // removeAt then add moves the space. From 1 to 3 in A,B,C,D, removing B
                        // gives A,C,D and inserting it at index 3 gives A,C,D,B.
                        if (!started) onOpenSpace(spaces[startIndex].spaceId)
                        else if (draggedToIndex >= 0 && draggedToIndex != startIndex) {
                            val list = spaces.toMutableList()
                            list.add(draggedToIndex, list.removeAt(startIndex))
                            onReorderSpaces(list.map { it.spaceId })
                        }
                        break
                    }
                    totalDrag += change.positionChange().y
                    // Once vertical movement passes touch slop, a gesture that began outside the
                    // handle zone is abandoned, so it neither opens nor reorders.
                    if (!started && kotlin.math.abs(totalDrag) > viewConfiguration.touchSlop) {
                        if (!gestureStartsOnHandle) {
                            draggedFromIndex = -1
                            draggedToIndex = -1
                            break
                        }
                        started = true
                        draggedFromIndex = startIndex
                    }
                    if (started) {
                        change.consume()
                        // The target index rounds the drag to whole rows. For example, -90 px over
                        // 56 px rows is -1.6, which rounds to -2, and the result is clamped to the
                        // list bounds.
                        val slotsMoved = (totalDrag / rowHeightPx).roundToInt()
                        draggedToIndex = (startIndex + slotsMoved).coerceIn(0, spaces.lastIndex)
                    }
                }
                // Both indices are cleared after every gesture, whether it was a tap, a drop or
                // abandoned, so no row stays marked as dragged.
                draggedFromIndex = -1
                draggedToIndex = -1
            }
        },
    ) {
        spaces.forEachIndexed { index, space ->
            Box(modifier = Modifier.fillMaxWidth().height(rowHeight)) {
                row(space, index == draggedFromIndex)
            }
        }
    }
}
