package com.fendato.presentation.shared.editor.text

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import kotlin.math.abs

/**
 * Scrolls a requested item so that it lies between the top and bottom insets rather than
 * merely somewhere inside the container.
 */
@OptIn(ExperimentalFoundationApi::class)
class ClearanceAwareBringIntoViewSpec(
    private val topInsetPx: Float,
    private val bottomInsetPx: Float,
    /**
     * Items taller than this are left in place while any part of them lies within the
     * visible band.
     */
    private val maxHeightShownWholePx: Float,
) : BringIntoViewSpec {
    /**
     * Zero leaves the scroll position unchanged; any other value is the distance to scroll.
     */
    override fun calculateScrollDistance(
        offset: Float,
        size: Float,
        containerSize: Float,
    ): Float {
        val visibleStart = topInsetPx
        val visibleEnd = containerSize - bottomInsetPx
        val childStart = offset
        val childEnd = offset + size

        // A positive distance means the child sits below that edge. For example, insets of 50 and
        // 100 in a 1000 container give a band of 50..900, and a child at 920 with size 40 yields
        // 870 and 60, so it scrolls 60.
        val distanceStart = childStart - visibleStart
        val distanceEnd = childEnd - visibleEnd

        return when {
            // Already fully inside the visible band.
            childStart >= visibleStart && childEnd <= visibleEnd -> 0f

            // Extends past both edges of the visible band.
            childStart < visibleStart && childEnd > visibleEnd -> 0f

            // Too tall to show whole; do not move while it intersects the visible band.
            size > maxHeightShownWholePx && childStart < visibleEnd && childEnd > visibleStart -> 0f

            // Scroll by the smaller of the two edge distances.
            abs(distanceStart) < abs(distanceEnd) -> distanceStart

            else -> distanceEnd
        }
    }
}
