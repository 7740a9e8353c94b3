/*
 * Previews a font weight by drawing "Aa" at 14 sp with the stored numeric weight in the given
 * color. FontWeight throws unless weight is 1 to 1000.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

private class CanvasTextStylePanelWeightLambda(
    private val weight: Int,
) : @Composable ((Color) -> Unit) {
    @Composable
    override fun invoke(
        color: Color,
    ) {
        Text("Aa", color = color, fontSize = 14.sp, fontWeight = FontWeight(weight))
    }
}
