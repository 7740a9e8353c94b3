package com.fendato.presentation.desktop

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import com.fendato.presentation.home.DropInsertPosition

/**
 * Lets a sidebar row be dragged onto another row of the same list. [rowBounds] holds the bounds of
 * the rows on screen by key; on release the row under the pointer gets [onDrop] with BEFORE or
 * AFTER its middle, or INSIDE when [acceptsInside] says the target takes rows in its middle half.
 * The row stays in place (dimmed) while dragged, so the row's own click handler sees the pointer
 * move away and does not take the release as a click. [onDragOver] follows the pointer (null once
 * the drag ends); a release that [dropsOutside] takes (over the split view) leaves the list as it is.
 */
@Composable
internal fun Modifier.sidebarRowDrag(
    key: String,
    rowBounds: MutableMap<String, Rect>,
    acceptsInside: (String) -> Boolean,
    onDragOver: (Offset?) -> Unit = {},
    dropsOutside: (Offset) -> Boolean = { false },
    onDrop: (targetKey: String, position: DropInsertPosition) -> Unit,
): Modifier {
    val currentOnDrop = rememberUpdatedState(onDrop)
    val currentOnDragOver = rememberUpdatedState(onDragOver)
    val currentDropsOutside = rememberUpdatedState(dropsOutside)
    val isDragging = remember { mutableStateOf(false) }
    DisposableEffect(key, rowBounds) { onDispose { rowBounds.remove(key) } }
    return this
        .onGloballyPositioned { rowBounds[key] = it.boundsInRoot() }
        .pointerInput(key) {
            var pointer = Offset.Zero
            detectDragGestures(
                onDragStart = { start ->
                    pointer = (rowBounds[key]?.topLeft ?: Offset.Zero) + start
                    isDragging.value = true
                },
                onDrag = { change, amount ->
                    change.consume()
                    pointer += amount
                    currentOnDragOver.value(pointer)
                },
                onDragCancel = { isDragging.value = false; currentOnDragOver.value(null) },
                onDragEnd = {
                    isDragging.value = false
                    currentOnDragOver.value(null)
                    if (currentDropsOutside.value(pointer)) return@detectDragGestures
                    val target = rowBounds.entries.firstOrNull { (rowKey, bounds) ->
                        rowKey != key && pointer.y >= bounds.top && pointer.y < bounds.bottom
                    } ?: return@detectDragGestures
                    val fraction = (pointer.y - target.value.top) / target.value.height
                    val position = when {
                        acceptsInside(target.key) && fraction in 0.25f..0.75f -> DropInsertPosition.INSIDE
                        fraction < 0.5f -> DropInsertPosition.BEFORE
                        else -> DropInsertPosition.AFTER
                    }
                    currentOnDrop.value(target.key, position)
                },
            )
        }
        .graphicsLayer { alpha = if (isDragging.value) 0.5f else 1f }
}
