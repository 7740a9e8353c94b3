package com.fendato.presentation.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.editor.components.DesktopCursor
import com.fendato.presentation.shared.editor.components.desktopPointerCursor

/** Width of the resize band on desktop. */
private val DesktopEdgeHandleWidth: Dp = 2.dp
/** Width of the resize band on touch platforms. */
private val TouchEdgeHandleWidth: Dp = 8.dp

/**
 * One all-day bar chip. The body opens the event on click; when [canBeChanged], a gesture on the
 * chip drives long-press and drag, and edge handles (shown on desktop, or on touch while
 * [isSelected]) resize it. [startsBeforeWindow] / [endsAfterWindow] mark a continuation past either
 * edge of the visible window.
 */
@Composable
private fun AllDayBarChip(
    event: CalendarEvent,
    category: CalendarCategory,
    startsBeforeWindow: Boolean,
    endsAfterWindow: Boolean,
    isSelected: Boolean,
    canBeChanged: Boolean,
    onLongPress: () -> Unit,
    onDrag: (AllDayDragKind, Float, Offset, PointerId) -> Unit,
    onDragEnd: (Boolean) -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This stays null until the bar is first placed, so the gesture must cope with having no
    // coordinates yet.
    val barCoordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    // Read the live values through updated states so changing selection or callbacks does not
    // force pointerInput to restart its gesture handler.
    val currentIsSelected = rememberUpdatedState(isSelected)
    val currentOnLongPress = rememberUpdatedState(onLongPress)
    val currentOnDrag = rememberUpdatedState(onDrag)
    val currentOnDragEnd = rememberUpdatedState(onDragEnd)
    // Desktop always shows the resize bands for a changeable bar. Touch shows them only while the
    // bar is selected.
    val showsEdgeHandles = canBeChanged && (isDesktopPlatform() || isSelected)
    val clickModifier = Modifier.clickable(onClick = onClick)
    // Remember where the bar is placed so the gesture can map pointer positions onto it.
    val trackedModifier = clickModifier.onPlaced { barCoordinates.value = it }

    // The keys are State holders from rememberUpdatedState, and those objects keep the same
    // identity across recompositions. So in practice only a change of canBeChanged builds a new
    // handler and restarts the gesture.
    val handler = remember(
        canBeChanged,
        currentIsSelected,
        currentOnLongPress,
        currentOnDrag,
        currentOnDragEnd,
    ) {
        PointerInputEventHandler {
            // When the bar cannot be changed, the handler returns without reading any events. Taps
            // are then left to clickable alone.
            if (canBeChanged) {
                awaitEachGesture {
                    allDayBarChipGesture(barCoordinates, currentIsSelected, currentOnLongPress, currentOnDrag, currentOnDragEnd)
                }
            }
        }
    }

    AllDayBarLook(
        event = event,
        category = category,
        startsBeforeWindow = startsBeforeWindow,
        endsAfterWindow = endsAfterWindow,
        isSelected = isSelected,
        pointerModifier = trackedModifier.pointerInput(canBeChanged, handler),
        modifier = modifier,
    ) {
        if (showsEdgeHandles) {
            // Resize bands at the bar's start and end edges; the dash inside them shows only while selected.
            Row(Modifier.fillMaxSize()) {
                if (!startsBeforeWindow) {
                    AllDayEdgeHandle(
                        kind = AllDayDragKind.RESIZE_START,
                        showsDash = isSelected,
                        onDrag = { delta -> currentOnDrag.value(AllDayDragKind.RESIZE_START, delta, Offset.Zero, PointerId(0)) },
                        onDragEnd = { commit -> currentOnDragEnd.value(commit) },
                        modifier = Modifier.align(Alignment.CenterVertically),
                    )
                } else {
                    // A spacer of the same width as a handle keeps the two edges laid out alike
                    // whether or not a handle is present.
                    Spacer(Modifier.width(if (isDesktopPlatform()) DesktopEdgeHandleWidth else TouchEdgeHandleWidth))
                }
                // The weighted spacer pushes the end band to the trailing edge of the bar.
                Spacer(Modifier.weight(1f))
                if (!endsAfterWindow) {
                    AllDayEdgeHandle(
                        kind = AllDayDragKind.RESIZE_END,
                        showsDash = isSelected,
                        onDrag = { delta -> currentOnDrag.value(AllDayDragKind.RESIZE_END, delta, Offset.Zero, PointerId(0)) },
                        onDragEnd = { commit -> currentOnDragEnd.value(commit) },
                        modifier = Modifier.align(Alignment.CenterVertically),
                    )
                } else {
                    Spacer(Modifier.width(if (isDesktopPlatform()) DesktopEdgeHandleWidth else TouchEdgeHandleWidth))
                }
            }
        }
    }
}

@Composable
private fun AllDayEdgeHandle(
    kind: AllDayDragKind,
    showsDash: Boolean,
    onDrag: (Float) -> Unit,
    onDragEnd: (commit: Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A full-height resize band with a horizontal resize cursor on desktop.
    val currentOnDrag = rememberUpdatedState(onDrag)
    val currentOnDragEnd = rememberUpdatedState(onDragEnd)
    val bandModifier = modifier
        .width(if (isDesktopPlatform()) DesktopEdgeHandleWidth else TouchEdgeHandleWidth)
        .fillMaxHeight()
        .desktopPointerCursor(DesktopCursor.RESIZE_HORIZONTAL)
    // Both keys are stable State holders, so this handler is built once and reads the latest
    // callbacks through them.
    val handler = remember(currentOnDrag, currentOnDragEnd) {
        PointerInputEventHandler {
            awaitEachGesture {
                allDayEdgeHandleGesture(currentOnDrag, currentOnDragEnd)
            }
        }
    }

    // Keying on kind restarts the gesture if the same handle switches between start and end.
    val handleModifier = bandModifier.pointerInput(kind, handler)
    Box(
        modifier = handleModifier,
        contentAlignment = Alignment.Center,
    ) {
        // A short rounded dash in the surface's content colour marks the handle.
        if (showsDash) {
            // RoundedCornerShape(50) means 50 percent, so the 3 dp wide dash gets 1.5 dp radius
            // corners, which makes fully rounded ends.
            Box(
                Modifier
                    .size(width = 3.dp, height = 12.dp)
                    .background(
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                        shape = RoundedCornerShape(50),
                    ),
            )
        }
    }
}
