package com.fendato.presentation.shared.components

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

/**
 * Positions a mobile menu popup relative to its trigger's bounds.
 *
 * - Horizontal: anchors to the trigger's left edge; if the menu would clip
 *   the right edge, aligns it to the trigger's right edge instead, never
 *   shifting left past the window margin.
 * - Vertical: a fixed [gapPx] below the trigger, flips above only when there
 *   isn't room below and there is room above, otherwise clamps the below
 *   position into the window.
 *
 * The popup content includes [shadowPaddingPx] on every side around the menu
 * itself, which is left out of the fit checks and subtracted from the result.
 */
internal class MobileMenuPositionProvider(
    private val gapPx: Int,
    private val shadowPaddingPx: Int,
    private val windowMarginPx: Int,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // Example: content 240 with shadow padding 8 gives a menu width of 224.
        val menuWidth = popupContentSize.width - shadowPaddingPx * 2
        val menuHeight = popupContentSize.height - shadowPaddingPx * 2

        val menuRightEdge = anchorBounds.left + menuWidth
        // Example: window 400, margin 16, trigger spanning 250 to 330, menu 200. Since 450 > 384,
        // x becomes 330 - 200 = 130.
        val x = if (menuRightEdge <= windowSize.width - windowMarginPx) {
            anchorBounds.left
        } else {
            (anchorBounds.right - menuWidth).coerceAtLeast(windowMarginPx)
        }

        val bottomY = anchorBounds.bottom + gapPx
        val topY = anchorBounds.top - gapPx - menuHeight

        // Below is tried first and above only when below fails. If neither fits, the below
        // position is clamped. The margin floor applies last, so it wins when the menu is taller
        // than the window.
        val y = when {
            bottomY + menuHeight <= windowSize.height - windowMarginPx -> bottomY
            topY >= windowMarginPx -> topY
            else -> bottomY.coerceAtMost(windowSize.height - windowMarginPx - menuHeight)
                .coerceAtLeast(windowMarginPx)
        }

        // The offset places the menu itself at (x, y), so the shadow can extend into the window
        // margin.
        return IntOffset(x - shadowPaddingPx, y - shadowPaddingPx)
    }
}
