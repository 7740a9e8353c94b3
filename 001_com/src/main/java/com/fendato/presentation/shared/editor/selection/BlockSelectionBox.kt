package com.fendato.presentation.shared.editor.selection

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

/** Border of the block-selection box overlay. */
private val SelectionBoxBorderColor = Color(0xFF4F5B8A)

/**
 * Draws the block-selection box overlay over the content, clipped to its bounds, whenever
 * [CrossBlockSelectionState] holds a selection box.
 */
fun Modifier.drawBlockSelectionBox(
    selection: CrossBlockSelectionState,
    color: Color,
): Modifier =
    drawWithContent {
        // Content first, so the fill and border sit on top of it.
        drawContent()
        val box = selection.blockSelectionBoxInList?.intersect(Rect(Offset.Zero, size)) ?: return@drawWithContent
        // A box outside these bounds intersects to zero or negative size, so it is skipped rather
        // than drawn.
        if (box.width <= 0f || box.height <= 0f) return@drawWithContent
        drawRect(color = color.copy(alpha = 0.12f), topLeft = box.topLeft, size = box.size)
        drawRect(
            color = SelectionBoxBorderColor,
            topLeft = box.topLeft,
            size = box.size,
            style = Stroke(width = 1.dp.toPx()),
        )
    }
