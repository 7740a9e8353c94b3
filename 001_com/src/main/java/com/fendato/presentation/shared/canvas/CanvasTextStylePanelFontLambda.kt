/*
 * Previews a font choice by drawing the sample "Aa" at 14 sp in that font's family, tinted with
 * the color supplied at each call.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

private class CanvasTextStylePanelFontLambda(
    private val font: CanvasTextFont,
) : @Composable ((Color) -> Unit) {
    @Composable
    override fun invoke(
        color: Color,
    ) {
        Text("Aa", color = color, fontSize = 14.sp, fontFamily = font.fontFamily())
    }
}
