package com.fendato.presentation.settings

import androidx.compose.animation.core.animate
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.zIndex
import kotlin.ranges.coerceIn
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
private fun ReorderableToolbarEntries(
    entries: SnapshotStateList<ToolbarEntry>,
    listState: LazyListState,
    visibleTopInWindow: Float,
    visibleBottomInWindow: Float,
    onRemove: (ToolbarEntry) -> Unit,
    onOrderChanged: () -> Unit
) {
    val settleOffsets = remember { mutableStateMapOf<Int, Float>() }
    val settleJobs = remember { mutableMapOf<Int, Job>() }
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    var listTopInWindow by remember { mutableFloatStateOf(0f) }
    var draggedEntryId by remember { mutableStateOf<Int?>(null) }
    var releasingEntryId by remember { mutableStateOf<Int?>(null) }
    var dragStartIndex by remember { mutableIntStateOf(-1) }
    var pointerYInWindow by remember { mutableFloatStateOf(0f) }
    var pointerYInList by remember { mutableFloatStateOf(0f) }
    var liftedOffsetY by remember { mutableFloatStateOf(0f) }
    var releaseJob by remember { mutableStateOf<Job?>(null) }
    val entryHeightPx = with(density) { ToolbarEntryRowHeight.toPx() }
    val edgePx = with(density) { AutoScrollEdgeHeight.toPx() }
    val autoScrollStepPx = with(density) { AutoScrollStep.toPx() }

    // Offsets a row that made space by the given amount and lets it slide back into its new slot.
    val settleDisplacement: (Int, Float) -> Unit = { id, amount ->
        settleJobs.remove(id)?.cancel()
        val start = (settleOffsets[id] ?: 0f) + amount
        settleOffsets[id] = start
        settleJobs[id] = scope.launch {
            animate(start, 0f) { value, _ -> settleOffsets[id] = value }
            settleOffsets.remove(id)
            settleJobs.remove(id)
        }
    }

    val finishDrag: (Int) -> Unit = { id ->
        if (draggedEntryId == id) {
            // Read before it is reset below. It is needed to tell whether the order really
            // changed.
            val startIndex = dragStartIndex
            draggedEntryId = null
            dragStartIndex = -1
            releaseJob?.cancel()
            // The row stays lifted on top, with no divider, until its drop animation finishes.
            releasingEntryId = id
            releaseJob = scope.launch {
                animate(liftedOffsetY, 0f) { value, _ -> liftedOffsetY = value }
                // Clear only if no later drag or release has taken over the lifted state.
                if (releasingEntryId == id) {
                    releasingEntryId = null
                }
            }
            // The callback fires only when the row ends up somewhere other than where it started.
            if (entries.indexOfFirst { it.id == id } != startIndex) onOrderChanged()
        }
    }

    // Every frame while a row is dragged: auto-scroll near the visible edges and move the
    // dragged row into the slot under the pointer.
    LaunchedEffect(draggedEntryId) {
        // This effect is keyed on the dragged id. When the drag ends it restarts, sees null and
        // returns, which stops the frame loop.
        val autoScrollId = draggedEntryId ?: return@LaunchedEffect
        while (true) {
            withFrameNanos {
                val scrollStep = when {
                    pointerYInWindow > visibleBottomInWindow - edgePx -> autoScrollStepPx
                    pointerYInWindow < visibleTopInWindow + edgePx -> -autoScrollStepPx
                    else -> 0f
                }
                if (scrollStep != 0f) {
                    val consumed = listState.dispatchRawDelta(scrollStep)
                    // Auto-scroll moves the content under a pointer that has not moved, so the
                    // pointer's position in list space shifts by however much the list actually
                    // scrolled; its window position stays put.
                    pointerYInList += consumed
                }
                val fromIndex = entries.indexOfFirst { it.id == autoScrollId }
                // The dragged entry may have been removed mid-drag. In that case this frame does
                // nothing.
                if (fromIndex == -1) return@withFrameNanos

                val contentHeight = entries.size * entryHeightPx
                // The clamp keeps the index inside the list. With 5 rows of 48px the content is
                // 240px, so a pointer at 250 counts as 239 and maps to index 4, never 5.
                val toIndex = (pointerYInList.coerceIn(0f, contentHeight - 1f) / entryHeightPx).toInt()

                if (toIndex != fromIndex) {
                    val movingDown = toIndex > fromIndex
                    // The rows being passed over are collected before the move, while their
                    // indices still refer to the old order.
                    val displaced = if (movingDown) {
                        entries.subList(fromIndex + 1, toIndex + 1).map { it.id }
                    } else {
                        entries.subList(toIndex, fromIndex).map { it.id }
                    }
                    // Passed-over rows shift one slot the opposite way in layout. Starting them
                    // offset by one row height toward where they were lets them slide into their
                    // new slot.
                    val displacement = if (movingDown) entryHeightPx else -entryHeightPx
                    val movedEntry = entries.removeAt(fromIndex)
                    entries.add(toIndex, movedEntry)
                    displaced.forEach { settleDisplacement(it, displacement) }
                }

                // The lifted row follows the pointer but stays within the list. In slot 2 with
                // 48px rows the slot centre is 120, so a pointer at 130 gives an offset of 10.
                val centerY = pointerYInList.coerceIn(entryHeightPx / 2, contentHeight - entryHeightPx / 2)
                liftedOffsetY = centerY - (toIndex * entryHeightPx + entryHeightPx / 2)
            }
        }
    }

    Column(
        modifier = Modifier.onGloballyPositioned { coordinates ->
            listTopInWindow = coordinates.positionInWindow().y
        }
    ) {
        entries.forEachIndexed { index, entry ->
            key(entry.id) {
                val rowId = entry.id
                val isDraggingRow = draggedEntryId == rowId
                val isReleasingRow = releasingEntryId == rowId
                val isLifted = isDraggingRow || isReleasingRow
                // When a row leaves the composition, its settle offset and animation are dropped
                // so nothing keeps writing to a removed id.
                DisposableEffect(Unit) {
                    onDispose {
                        settleOffsets.remove(entry.id)
                        settleJobs.remove(entry.id)?.cancel()
                    }
                }
                // Draws the lifted row above its neighbours.
                Box(modifier = Modifier.zIndex(if (isLifted) 1f else 0f)) {
                    ToolbarEntryRow(
                        item = entry.item,
                        showDivider = index > 0 && !isLifted,
                        isLifted = isLifted,
                        verticalOffset = {
                            if (!isLifted) settleOffsets[entry.id] ?: 0f else liftedOffsetY
                        },
                        dragHandleModifier = Modifier.pointerInput(entry.id) {
                            detectDragGestures(
                                onDragStart = {
                                    releaseJob?.cancel()
                                    releasingEntryId = null
                                    liftedOffsetY = 0f
                                    val startIndex = entries.indexOfFirst { it.id == entry.id }
                                    dragStartIndex = startIndex
                                    pointerYInList = startIndex * entryHeightPx + entryHeightPx / 2
                                    pointerYInWindow = listTopInWindow + pointerYInList
                                    draggedEntryId = entry.id
                                },
                                onDragEnd = { finishDrag(entry.id) },
                                onDragCancel = { finishDrag(entry.id) },
                                onDrag = { change, amount ->
                                    change.consume()
                                    pointerYInWindow += amount.y
                                    pointerYInList += amount.y
                                },
                            )
                        },
                        onRemove = { onRemove(entry) },
                    )
                }
            }
        }
    }
}
