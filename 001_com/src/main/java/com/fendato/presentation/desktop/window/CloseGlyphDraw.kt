/*
 * Adapts the drawCloseGlyph extension into a private Function2 object usable wherever a
 * (DrawScope, Color) -> Unit is expected.
 */
package com.fendato.presentation.desktop.window

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

private object CloseGlyphDraw : Function2<DrawScope, Color, Unit> {
    override fun invoke(drawScope: DrawScope, color: Color) {
        drawScope.drawCloseGlyph(color)
    }
}
