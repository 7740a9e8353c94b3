package com.fendato.presentation.shared.components

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider
import kotlin.ranges.coerceAtLeast

/**
 * A custom popup position provider that positions the menu at the click
 * position, given relative to the anchor's top-left corner.
 */
class MenuAtClickPositionProvider(
    private val clickPosition: IntOffset
) : PopupPositionProvider {

    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize
    ): IntOffset {
        val padding = 8 // minimum margin from the window edges, in px

        // Start calculation from where the click occurred, relative to the anchor
        var newX = anchorBounds.left + clickPosition.x
        var newY = anchorBounds.top + clickPosition.y

        // Screen overflow safeguard: If it spills beyond the right boundary, slide it inward
        if (newX + popupContentSize.width > windowSize.width - padding) {
            // Example: window 400, popup 300, click x 200 gives 500 > 392, so x becomes 92.
            newX = windowSize.width - popupContentSize.width - padding
        }

        // Screen overflow safeguard: If it spills beyond the bottom boundary, open it above the click point
        if (newY + popupContentSize.height > windowSize.height - padding) {
            // Flips the popup to open above the click point without a top check; a result above
            // the window is raised to the margin by the final clamp.
            newY -= popupContentSize.height
        }

        // The minimum-margin clamp runs last, so when the popup is wider or taller than the
        // window, the left and top margins win over the right and bottom.
        return IntOffset(
            x = newX.coerceAtLeast(padding),
            y = newY.coerceAtLeast(padding)
        )
    }
}
