package com.fendato.presentation.shared.components

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates

/**
 * Tracks a trigger element's bounds within a menu area, so that
 * [MobileMenuPositionProvider] can position a mobile menu popup relative to
 * whichever trigger was most recently recorded.
 */
@Stable
class MobileMenuAnchor {
    /** Trigger bounds relative to the area's top-left origin. Empty when no trigger has matched yet. */
    var triggerBounds by mutableStateOf(Rect.Zero)

    /**
     * Null until assigned. While null, recordTrigger does nothing.
     */
    internal var areaCoordinates: LayoutCoordinates? = null

    /**
     * Records [triggerCoordinates]'s bounds relative to [areaCoordinates].
     * A no-op unless both [areaCoordinates] and [triggerCoordinates] are attached.
     */
    internal fun recordTrigger(triggerCoordinates: LayoutCoordinates?) {
        // Coordinate conversion needs both layouts attached. On an early return, the previous
        // triggerBounds is kept unchanged.
        val area = areaCoordinates?.takeIf { it.isAttached } ?: return
        val trigger = triggerCoordinates?.takeIf { it.isAttached } ?: return
        // With clipBounds false, the trigger's full bounds are used even when it is partly
        // clipped.
        triggerBounds = area.localBoundingBoxOf(trigger, false)
    }
}
