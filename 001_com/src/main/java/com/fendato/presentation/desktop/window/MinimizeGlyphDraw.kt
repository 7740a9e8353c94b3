/*
 * Adapts the drawMinimizeGlyph extension into a private Function2 object usable wherever a
 * (DrawScope, Color) -> Unit is expected.
 */
package com.fendato.presentation.desktop.window

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

private object MinimizeGlyphDraw : Function2<DrawScope, Color, Unit> {
    override fun invoke(drawScope: DrawScope, color: Color) {
        drawScope.drawMinimizeGlyph(color)
    }
}
