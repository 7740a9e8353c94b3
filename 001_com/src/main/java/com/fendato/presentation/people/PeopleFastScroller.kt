package com.fendato.presentation.people

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.triggerHapticFeedback
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A right-hand fast-scroller for the People list.
 *
 * The scroll thumb tracks where the list is, you drag it to jump, and dragging pulls up a
 * letter bubble. Everything is derived live from the [listState].
 */
@Composable
fun PeopleFastScroller(
    listState: LazyListState,
    itemLetters: List<String>,
    modifier: Modifier = Modifier
) {
    // Treat the list as scrollable if it can go *either* way.
    val canScroll by remember(listState) {
        derivedStateOf { listState.canScrollForward || listState.canScrollBackward }
    }
    // Returning early drops all the state remembered below, so the thumb starts hidden and
    // undragged whenever scrolling becomes possible again.
    if (!canScroll) return

    val scope = rememberCoroutineScope()
    val density = LocalDensity.current

    // Actual scrolled position driven by the list (0 = top, 1 = bottom).
    val listFraction by remember(listState) {
        derivedStateOf { scrolledFraction(listState) }
    }

    // While a drag is active this tracks the finger, so the thumb follows it rather than
    // snapping back as the list scroll catches up lazily. Null means "follow the list".
    var draggedFraction by remember { mutableStateOf<Float?>(null) }

    // The thumb only appears while the list is scrolling or being dragged, then fades back
    // out after a short beat of stillness.
    var isShown by remember { mutableStateOf(false) }
    val interactingNow = draggedFraction != null
    val scrolling = listState.isScrollInProgress
    // Any change to either key restarts the effect, which cancels a pending hide. New scrolling
    // within the delay keeps the thumb shown.
    LaunchedEffect(scrolling, interactingNow) {
        if (scrolling || interactingNow) {
            isShown = true
        } else {
            delay(HideAfterScrollStops)
            isShown = false
        }
    }
    val thumbAlpha by animateFloatAsState(targetValue = if (isShown) 1f else 0f)

    // The lozenge grows from a hairline into a thicker pill while being dragged.
    val pillWidth by animateDpAsState(targetValue = if (interactingNow) ThumbDraggedWidth else ThumbIdleWidth)
    val pillColor = if (interactingNow) MaterialTheme.colorScheme.primary else mutedTextColor()

    BoxWithConstraints(
        modifier = modifier
            .fillMaxHeight()
            .width(ThumbTouchWidth + BubbleGap + BubbleSize)
    ) {
        // The thumb's height is taken off the track so that at fraction 1 the thumb's bottom meets
        // the bottom edge. The floor of 1px keeps the drag division finite on very short layouts.
        val trackHeightPx = with(density) { (maxHeight - ThumbHeight).toPx().coerceAtLeast(1f) }
        // During a drag the finger's position wins over the list's estimated position.
        val thumbFraction = draggedFraction ?: listFraction
        val thumbOffsetPx = (thumbFraction * trackHeightPx).roundToInt()

        // Touch-target column for both interaction and positioning. The lozenge sits at its
        // end edge; the finger can land anywhere in the wider column to grab and direct the
        // thumb.
        val thumbBoxModifier = Modifier
            .align(Alignment.TopEnd)
            .offset { IntOffset(x = 0, y = thumbOffsetPx) }
            .size(width = ThumbTouchWidth, height = ThumbHeight)

        // Only allow grabbing the thumb while it's shown or already being dragged.
        val interactionModifier = if (isShown || interactingNow) {
            thumbBoxModifier.dragThumbToScroll(
                listState = listState,
                itemLetters = itemLetters,
                trackHeightPx = trackHeightPx,
                scope = scope,
                listFraction = { listFraction },
                onDraggedFractionChange = { draggedFraction = it }
            )
        } else {
            thumbBoxModifier
        }

        // The thumb: a lozenge pinned to the column's end edge, inset by the edge gap.
        Box(modifier = interactionModifier) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = ThumbEdgeGap)
                    .alpha(thumbAlpha)
                    .width(pillWidth)
                    .fillMaxHeight()
                    .background(color = pillColor, shape = CircleShape)
            )
        }

        // Floating letter bubble a clear margin to the thumb's left, only while dragging.
        val bubbleLetter =
            if (interactingNow) letterAtFraction(listState, itemLetters, thumbFraction) else null
        if (bubbleLetter != null) {
            // Sit the bubble's bottom edge on the thumb's vertical midpoint.
            val bubbleYPx = thumbOffsetPx + with(density) { (ThumbHeight / 2 - BubbleSize).roundToPx() }
            // Shift it left past the touch column plus a gap so it never overlaps the thumb.
            val bubbleXPx = -with(density) { (ThumbTouchWidth + BubbleGap).roundToPx() }
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .offset { IntOffset(x = bubbleXPx, y = bubbleYPx) }
                    .size(BubbleSize)
                    // Squircle: half-radius everywhere except zero on the bottom-right, so the
                    // bubble reads as a pinched circle pointing down-and-right at the thumb.
                    .background(
                        color = MaterialTheme.colorScheme.primary,
                        shape = BubbleShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = bubbleLetter,
                    style = MaterialTheme.typography.headlineSmall,
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/** Wires vertical-drag gestures onto the thumb to scroll the list and drive the bubble. */
private fun Modifier.dragThumbToScroll(
    listState: LazyListState,
    itemLetters: List<String>,
    trackHeightPx: Float,
    scope: CoroutineScope,
    listFraction: () -> Float,
    onDraggedFractionChange: (Float?) -> Unit
): Modifier = pointerInput(listState, trackHeightPx, itemLetters) {
    // These live inside the pointer-input block and reset whenever listState, trackHeightPx or
    // itemLetters change.
    var draggedFraction = 0f
    var lastLetter: String? = null
    detectVerticalDragGestures(
        onDragStart = {
            // Start from the list's current position.
            draggedFraction = listFraction()
            onDraggedFractionChange(draggedFraction)
            lastLetter = letterAtFraction(listState, itemLetters, draggedFraction)
        },
        onDragEnd = { onDraggedFractionChange(null) },
        onDragCancel = { onDraggedFractionChange(null) },
        onVerticalDrag = { change, dragAmount ->
            change.consume()
            val fraction = (draggedFraction + dragAmount / trackHeightPx).coerceIn(0f, 1f)
            draggedFraction = fraction
            onDraggedFractionChange(fraction)
            // Scroll in a coroutine so the gesture handler doesn't wait on it, then give
            // haptic feedback whenever the letter under the thumb changes.
            scope.launch {
                scrollToFraction(listState, fraction)
                val letter = letterAtFraction(listState, itemLetters, fraction)
                if (letter != lastLetter) {
                    lastLetter = letter
                    triggerHapticFeedback()
                }
            }
        }
    )
}

/**
 * The letter under [fraction], picked among the rows actually on screen.
 */
private fun letterAtFraction(
    listState: LazyListState,
    itemLetters: List<String>,
    fraction: Float
): String? {
    val layout = listState.layoutInfo
    // Only rows at least partly inside the viewport (minus the end padding) count.
    val contentEnd = layout.viewportEndOffset - layout.afterContentPadding
    // Rows lying fully above the viewport start, or starting at or past the content end, are left
    // out.
    val visible = layout.visibleItemsInfo.filter { it.offset + it.size > 0 && it.offset < contentEnd }
    if (visible.isEmpty()) return null
    // The fraction is spread over the rows on screen, not the whole list. Example: with 12 visible
    // rows, 0.5 gives 5.5, which rounds to row 6.
    val visibleIndex = (fraction * (visible.size - 1)).roundToInt().coerceIn(0, visible.lastIndex)
    // If itemLetters is shorter than the list, this is null and no bubble or haptic tick follows.
    return itemLetters.getOrNull(visible[visibleIndex].index)
}

/** Where the list currently sits as a fraction of its scrollable range (0 top … 1 bottom). */
private fun scrolledFraction(listState: LazyListState): Float {
    val layout = listState.layoutInfo
    val visible = layout.visibleItemsInfo
    if (layout.totalItemsCount == 0 || visible.isEmpty()) return 0f
    // The row-count estimate may stop short of 1 when row heights differ, so reaching the end is
    // reported as exactly 1.
    if (!listState.canScrollForward) return 1f

    val firstVisibleIndex = listState.firstVisibleItemIndex
    // If the first visible row is missing from the layout or has zero height, 1 is used as the
    // divisor so the result stays finite.
    val firstItemSize = visible.firstOrNull { it.index == firstVisibleIndex }
        ?.size
        ?.takeIf { it > 0 }
        ?: 1
    // The first row's scroll offset is added as a fraction of its height. Example: index 10
    // scrolled 30px into a 60px row gives 10.5 rows scrolled.
    val scrolledItems = firstVisibleIndex + listState.firstVisibleItemScrollOffset.toFloat() / firstItemSize
    // The scrollable range is counted in rows: total minus the rows that fit on screen. Example:
    // 100 rows with 12 visible gives 88, so 10.5 rows maps to about 0.12. It is at least 1, so
    // short lists never divide by zero.
    val denominator = (layout.totalItemsCount - visible.size).coerceAtLeast(1)
    return (scrolledItems / denominator).coerceIn(0f, 1f)
}

/** Scrolls the list so it sits [fraction] of the way down its scrollable range. */
private suspend fun scrollToFraction(listState: LazyListState, fraction: Float) {
    val layout = listState.layoutInfo
    val visible = layout.visibleItemsInfo
    if (layout.totalItemsCount == 0 || visible.isEmpty()) return
    // A full drag jumps straight to the last row so the list reaches its true end rather than an
    // estimate of it.
    if (fraction >= 1f) {
        listState.scrollToItem(layout.totalItemsCount - 1, 0)
        return
    }
    val denominator = (layout.totalItemsCount - visible.size).coerceAtLeast(1)
    val scrolledItems = fraction * denominator
    val index = floor(scrolledItems).toInt().coerceIn(0, layout.totalItemsCount - 1)
    // The average visible row height (integer division) stands in for the target row's unknown
    // height.
    val itemSize = visible.sumOf { it.size } / visible.size
    // Example: 0.12 of 88 gives 10.56 rows, so index 10 with an offset of about 0.56 × 60 ≈ 34px.
    val offset = ((scrolledItems - index) * itemSize).roundToInt()
    listState.scrollToItem(index, offset)
}

// Geometry
private val ThumbTouchWidth = 32.dp      // Width of the tappable/draggable column
private val ThumbHeight = 48.dp          // Height of the lozenge
private val ThumbIdleWidth = 4.dp        // Thin hairline at rest
private val ThumbDraggedWidth = 8.dp     // Thicker pill while being dragged
private val ThumbEdgeGap = 4.dp          // Lozenge's distance from the scroller's right edge
private val BubbleSize = 60.dp
private val BubbleGap = 8.dp             // Clear margin between the bubble and the thumb
// Every corner rounded except the bottom-end: reads as a pinched circle pointing
// down-and-right toward the thumb.
private val BubbleShape = RoundedCornerShape(50, 50, 0, 50)

/** How long after the list settles before the thumb disappears. */
private val HideAfterScrollStops = 1500.milliseconds
