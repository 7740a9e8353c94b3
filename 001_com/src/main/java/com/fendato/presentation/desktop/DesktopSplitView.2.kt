package com.fendato.presentation.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import dev.chrisbanes.haze.HazeState
import java.awt.Cursor

private val SPLIT_DIVIDER_WIDTH = 5.dp

private val MIN_SPLIT_PANE_WIDTH = 320.dp

private val ADD_PANE_DROP_ZONE_WIDTH = 64.dp

@Composable
fun DesktopSplitLayout(
    splitState: DesktopSplitState,
    hazeState: HazeState,
    dropTarget: SplitDropTarget?,
    onDividerDragEnd: () -> Unit,
    paneContent: @Composable (DetailPane) -> Unit,
) {
    val density = LocalDensity.current
    val minimumPaneWidthPx = with(density) { MIN_SPLIT_PANE_WIDTH.toPx() }
    val addPaneDropZoneWidthPx = with(density) { ADD_PANE_DROP_ZONE_WIDTH.toPx() }
    // Keyed on the state and pixel sizes so the positioning callback is rebuilt only when those
    // change, e.g. after a density change.
    val handleContainerPositioned = remember(splitState, minimumPaneWidthPx, addPaneDropZoneWidthPx) {
        { coordinates: LayoutCoordinates ->
            updatePaneWidths(
                splitState = splitState,
                minimumPaneWidthPx = minimumPaneWidthPx,
                addPaneDropZoneWidthPx = addPaneDropZoneWidthPx,
                coordinates = coordinates,
            )
        }
    }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .onGloballyPositioned(handleContainerPositioned),
    ) {
        renderSplitPanes(
            splitState = splitState,
            onDividerDragEnd = onDividerDragEnd,
            dropTarget = dropTarget,
            paneContent = paneContent,
            hazeState = hazeState,
            scope = this,
        )
    }
}

private fun updatePaneWidths(
    splitState: DesktopSplitState,
    minimumPaneWidthPx: Float,
    addPaneDropZoneWidthPx: Float,
    coordinates: LayoutCoordinates,
) {
    val width = coordinates.size.width.toFloat()
    // Before the first real layout the width can be zero; skip it so pane widths are not computed
    // from an empty container.
    if (width <= 0f) return
    // Space for the add-pane drop zone is reserved only while another pane can be added.
    val dropWidth = if (splitState.canAddPane) addPaneDropZoneWidthPx else 0f
    splitState.updateAvailableContentWidth(width, minimumPaneWidthPx, dropWidth)
}

@Composable
private fun SplitDivider(
    centerOffset: Dp,
    onDrag: (Float) -> Unit,
    onDragEnd: () -> Unit,
) {
    // pointerInput(Unit) never restarts its block, so the latest onDrag is read through this state
    // instead of the lambda captured at first composition.
    val currentOnDrag = rememberUpdatedState(onDrag)
    val dividerModifier = Modifier
        .offset(x = centerOffset - (SPLIT_DIVIDER_WIDTH / 2), y = 0.dp)
        .width(SPLIT_DIVIDER_WIDTH)
        .fillMaxHeight()
        .pointerHoverIcon(PointerIcon(Cursor(Cursor.E_RESIZE_CURSOR)))
        .pointerInput(Unit) {
            detectHorizontalDragGestures(
                onHorizontalDrag = { change, dragAmount ->
                    change.consume()
                    currentOnDrag.value(dragAmount)
                },
                onDragEnd = onDragEnd,
            )
        }

    Box(dividerModifier, contentAlignment = Alignment.Center) {
        // The visible line is 1dp, inset 12dp at both ends, inside the wider 5dp grab area.
        Box(
            modifier = Modifier
                .width(1.dp)
                .fillMaxHeight()
                .padding(vertical = 12.dp)
                .background(MaterialTheme.colorScheme.outline.copy(alpha = 0.2f)),
        )
    }
}
