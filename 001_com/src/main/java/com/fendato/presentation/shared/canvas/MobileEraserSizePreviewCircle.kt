/*
 * Draws the outline of a circle in an 18dp canvas as an eraser size preview, with its radius read
 * from EraserPreviewRadii at index and converted from dp to pixels.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

@Composable
fun MobileEraserSizePreviewCircle(color: Color, index: Int) {
    // The lambda is cached until color or index changes, which avoids a new draw block on every
    // recomposition.
    val onDraw: DrawScope.() -> Unit = remember(color, index) {
        {
            val radius = EraserPreviewRadii[index].toPx()
            drawCircle(color, radius, style = Stroke(1.5.dp.toPx()))
        }
    }
    Canvas(Modifier.size(18.dp), onDraw = onDraw)
}
