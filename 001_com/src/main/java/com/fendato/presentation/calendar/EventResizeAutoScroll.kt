/*
 * Scrolls a timeline while an event is dragged near the top or bottom of its viewport, and scrolls
 * faster the deeper the pointer reaches into the edge zone. The caller sets the viewport
 * coordinates and insets before it calls scrollTowards, typically once per frame of the drag.
 */
package com.fendato.presentation.calendar

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInWindow

/**
 * Scrolls while an event is being resized near the visible edge of the timeline.
 */
internal class EventResizeAutoScroll(
    private val scrollState: ScrollState,
    private val edgeZonePx: Float,
    private val fastestStepPx: Float,
) {
    var viewportCoordinates: LayoutCoordinates? = null
    var visibleTopInsetPx: Float = 0f
    var visibleBottomInsetPx: Float = 0f

    /**
     * Returns true only when a step was computed and the scroll state consumed part of it, so
     * false means either the pointer is outside both zones or the content is already at that end.
     * For example, with a 48px zone and a 16px fastest step, a pointer 24px past the top trigger
     * gives 16 × 0.5 = an 8px scroll upward.
     */
    fun scrollTowards(pointerInWindow: Offset): Boolean {
        // A null or detached viewport has no window position to compare against, so nothing
        // scrolls.
        val viewport = viewportCoordinates?.takeIf { it.isAttached } ?: return false
        val top = viewport.positionInWindow().y
        val bottom = top + viewport.size.height
        val topTrigger = top + visibleTopInsetPx + edgeZonePx
        val bottomTrigger = bottom - visibleBottomInsetPx - edgeZonePx
        val step = when {
            pointerInWindow.y < topTrigger -> -fastestStepPx * closeness(topTrigger - pointerInWindow.y)
            pointerInWindow.y > bottomTrigger -> fastestStepPx * closeness(pointerInWindow.y - bottomTrigger)
            else -> 0f
        }
        return step != 0f && scrollState.dispatchRawDelta(step) != 0f
    }

    /**
     * A pointer beyond the viewport's edge is still clamped to 1, so the step never exceeds
     * fastestStepPx.
     */
    private fun closeness(distanceIntoZone: Float): Float =
        (distanceIntoZone / edgeZonePx).coerceIn(0f, 1f)
}
