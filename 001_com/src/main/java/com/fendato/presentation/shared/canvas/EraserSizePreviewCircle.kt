/*
 * Draws the outline of a circle, centred in an 18dp square canvas, with its radius taken from
 * EraserPreviewRadii at index, as a preview of an eraser size.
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
fun EraserSizePreviewCircle(color: Color, index: Int) {
    // remember is keyed on color and index, so the draw lambda is rebuilt only when one of them
    // changes.
    val onDraw: DrawScope.() -> Unit = remember(color, index) {
        {
            val radius = EraserPreviewRadii[index].toPx()
            // The Stroke style draws just a 1.5dp ring instead of a filled disc.
            drawCircle(color, radius, style = Stroke(1.5.dp.toPx()))
        }
    }
    Canvas(Modifier.size(18.dp), onDraw = onDraw)
}
