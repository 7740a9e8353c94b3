/*
 * Places a popup above its anchor, or below it when the top has too little room, then keeps it
 * inside the window.
 */
package com.fendato.presentation.shared.editor.links

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

internal class CardAboveLinkPositionProvider(private val gapPx: Int) : PopupPositionProvider {
  override fun calculatePosition(
    anchorBounds: IntRect,
    windowSize: IntSize,
    layoutDirection: LayoutDirection,
    popupContentSize: IntSize,
  ): IntOffset {
    val edgePadding = gapPx * 2
    var y = anchorBounds.top - popupContentSize.height - gapPx
    // With gapPx 8, anchor top 20 and popup height 40, y is -28, under the padding of 16, so the
    // popup moves 8 px below the anchor.
    if (y < edgePadding) {
      y = anchorBounds.bottom + gapPx
    }

    var x = anchorBounds.left
    val maxX = windowSize.width - popupContentSize.width - edgePadding
    val minX = edgePadding
    if (x + popupContentSize.width > windowSize.width - edgePadding) {
      x = maxX
    }
    // A popup wider than the room is pinned to the left padding.
    x = x.coerceAtLeast(minX)
    y = y.coerceIn(0, maxOf(0, windowSize.height - popupContentSize.height))

    return IntOffset(x, y)
  }
}
