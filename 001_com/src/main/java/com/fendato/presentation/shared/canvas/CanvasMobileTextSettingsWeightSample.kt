/*
 * Previews a font weight as "Aa" at 14 sp and keeps the current font family, so samples differ
 * only in weight.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private class CanvasMobileTextSettingsWeightSample(
    private val currentFont: CanvasTextFont,
    private val weight: Int,
) {
    @Composable
    operator fun invoke(color: Color) {
        Text(
            "Aa",
            color = color,
            fontSize = 14.sp,
            fontFamily = currentFont.fontFamily(),
            fontWeight = FontWeight(weight),
        )
    }
}
