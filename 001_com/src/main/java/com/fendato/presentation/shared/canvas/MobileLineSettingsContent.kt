/*
 * Picks one preview for the chosen settings category: a line preview for STYLE, a colour dot for
 * STROKE, and a width preview for WIDTH, looked up by selectedWidthIndex.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.fendato.domain.canvas.CanvasLineStyle

@Composable
fun MobileLineSettingsContent(
    category: CanvasLineSettingsCategory,
    selectedStyle: CanvasLineStyle,
    currentColor: Color,
    selectedWidthIndex: Int,
    color: Color,
) {
    when (category) {
        CanvasLineSettingsCategory.STYLE -> LinePreview(selectedStyle, color)
        // Only STROKE uses currentColor. The other two branches draw with color.
        CanvasLineSettingsCategory.STROKE -> SettingsColorDot(currentColor)
        CanvasLineSettingsCategory.WIDTH -> WidthPreview(WidthPreviewThicknesses[selectedWidthIndex], color)
    }
}
