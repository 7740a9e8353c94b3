/*
 * Previews a text font by drawing the sample "Aa" at 14 sp in that font's family and the caller's
 * color.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

private class CanvasMobileTextSettingsFontSample(
    private val font: CanvasTextFont,
) {
    @Composable
    operator fun invoke(color: Color) {
        Text(
            "Aa",
            color = color,
            fontSize = 14.sp,
            fontFamily = font.fontFamily(),
        )
    }
}
