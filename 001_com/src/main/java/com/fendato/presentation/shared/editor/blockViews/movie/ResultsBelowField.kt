/*
 * Positions a popup so its top-left corner sits a fixed pixel gap below the anchor's bottom-left
 * corner.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/** Anchor results directly beneath the field, in window coordinates. */
private class ResultsBelowField(private val gapPx: Int) : PopupPositionProvider {
    /**
     * Window size, content size and direction are ignored, so right-to-left layouts still align
     * left and nothing is clamped; bottom 120 with gap 8 gives y 128.
     */
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset = IntOffset(anchorBounds.left, anchorBounds.bottom + gapPx)
}
