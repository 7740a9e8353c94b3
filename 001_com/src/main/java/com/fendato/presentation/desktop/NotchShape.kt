package com.fendato.presentation.desktop

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * A pill of the given width and height, centred horizontally at the top of the bounds,
 * with corners rounded by half its height.
 */
internal class NotchShape(
    private val widthPx: Float,
    private val heightPx: Float,
) : Shape {
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density,
    ): Outline {
        // Bounds 400 wide with widthPx 120 give left 140 and right 260. A widthPx wider than the
        // bounds makes left negative, so the pill overhangs both sides equally.
        val left = (size.width - widthPx) / 2f
        return Outline.Rounded(
            RoundRect(
                left = left,
                top = 0f,
                right = left + widthPx,
                bottom = heightPx,
                cornerRadius = CornerRadius(heightPx / 2f, heightPx / 2f),
            ),
        )
    }
}
