package com.fendato.presentation.shared.components

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.painter.Painter

/** This painter drawn mirrored left to right, e.g. an icon for the other side of the window. */
fun Painter.flippedHorizontally(): Painter = FlippedHorizontallyPainter(this)

private class FlippedHorizontallyPainter(private val source: Painter) : Painter() {
    override val intrinsicSize: Size get() = source.intrinsicSize

    override fun DrawScope.onDraw() {
        scale(scaleX = -1f, scaleY = 1f) {
            with(source) { draw(size) }
        }
    }
}
