/*
 * Chooses the preview for one stroke settings category: a color dot, a width sample, a pressure
 * sample or an opacity swatch. The category and stroke values are fixed at construction, and
 * invoke only supplies the tint.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fendato.domain.canvas.CanvasStrokeStyle

private class CanvasMobileStrokeSettingsContent(
    private val category: CanvasStrokeSettingsCategory,
    private val currentColor: Color,
    private val selectedWidthIndex: Int,
    private val style: CanvasStrokeStyle,
) {
    @Composable
    operator fun invoke(color: Color) {
        when (category) {
            // Uses currentColor, not the color argument, so this dot shows the chosen stroke
            // color.
            CanvasStrokeSettingsCategory.STROKE -> SettingsColorDot(currentColor)

            CanvasStrokeSettingsCategory.WIDTH -> WidthPreview(WidthPreviewThicknesses[selectedWidthIndex], color)

            CanvasStrokeSettingsCategory.PRESSURE -> PressurePreview(style.usesPressure, color)

            CanvasStrokeSettingsCategory.OPACITY -> {
                Box(
                    Modifier
                        .size(18.dp)
                        .clip(CircleShape)
                        .background(color.copy(alpha = style.opacity))
                        .border(1.5.dp, color, CircleShape),
                )
            }
        }
    }
}
