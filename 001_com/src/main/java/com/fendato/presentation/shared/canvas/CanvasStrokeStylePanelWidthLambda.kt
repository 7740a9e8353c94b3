/*
 * Draws a stroke-width preview in the given color, using the thickness at index in
 * WidthPreviewThicknesses, which must be in range.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class CanvasStrokeStylePanelWidthLambda(
    private val index: Int,
) : @Composable ((Color) -> Unit) {
    @Composable
    override fun invoke(color: Color) {
        WidthPreview(WidthPreviewThicknesses[index], color)
    }
}
