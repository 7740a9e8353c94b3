/*
 * Draws the title-bar button glyphs with DrawScope lines and rectangles. Each glyph lies in a
 * square from glyphBox, centred in the drawing area and sized from its smaller side, and is
 * stroked at a width scaled by density.
 */
package com.fendato.presentation.desktop.window

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

// The title-bar button glyphs, drawn centred in a square of a third of the button's height.
private const val GLYPH_FRACTION = 1f / 3f
/**
 * In dp, multiplied by density at draw time: at density 2 the stroke is 2.4px.
 */
private const val STROKE_DP = 1.2f

private fun DrawScope.glyphBox(): Pair<Offset, Float> {
    // For a 46×40 area the side is 40/3 ≈ 13.3, so the square's top left is at about (16.3, 13.3).
    val side = size.minDimension * GLYPH_FRACTION
    return Offset((size.width - side) / 2f, (size.height - side) / 2f) to side
}

/** An "x" of two crossing diagonals. */
internal fun DrawScope.drawCloseGlyph(color: Color) {
    val (topLeft, side) = glyphBox()
    val stroke = STROKE_DP * density
    drawLine(color, topLeft, topLeft + Offset(side, side), stroke)
    drawLine(color, topLeft + Offset(side, 0f), topLeft + Offset(0f, side), stroke)
}

/** A single horizontal bar through the middle. */
internal fun DrawScope.drawMinimizeGlyph(color: Color) {
    val (topLeft, side) = glyphBox()
    drawLine(color, topLeft + Offset(0f, side / 2f), topLeft + Offset(side, side / 2f), STROKE_DP * density)
}

/** An outlined square; when [isMaximized], two overlapping squares (restore). */
internal fun DrawScope.drawMaximizeGlyph(color: Color, isMaximized: Boolean) {
    val (topLeft, side) = glyphBox()
    val stroke = Stroke(STROKE_DP * density)
    if (!isMaximized) {
        drawRect(color, topLeft, Size(side, side), style = stroke)
        return
    }
    // The restore glyph puts a front square, shifted down by inset and shrunk by inset, at the
    // bottom left. Four lines then trace the back square's visible outline: up from the front
    // square's top, right along the top, down the right side, and back left to the front square's
    // right edge.
    val inset = side / 4f
    drawRect(color, topLeft + Offset(0f, inset), Size(side - inset, side - inset), style = stroke)
    drawLine(color, topLeft + Offset(inset, inset), topLeft + Offset(inset, 0f), STROKE_DP * density)
    drawLine(color, topLeft + Offset(inset, 0f), topLeft + Offset(side, 0f), STROKE_DP * density)
    drawLine(color, topLeft + Offset(side, 0f), topLeft + Offset(side, side - inset), STROKE_DP * density)
    drawLine(color, topLeft + Offset(side, side - inset), topLeft + Offset(side - inset, side - inset), STROKE_DP * density)
}
