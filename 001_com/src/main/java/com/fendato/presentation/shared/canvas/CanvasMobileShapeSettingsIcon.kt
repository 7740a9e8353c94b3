/*
 * Binds one canvas node shape so its icon can be drawn later in whatever color the caller passes.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.fendato.data.local.room.entity.CanvasNodeShape

private class CanvasMobileShapeSettingsIcon(
    private val shape: CanvasNodeShape,
) {
    @Composable
    operator fun invoke(color: Color) {
        ShapeIcon(shape, color)
    }
}
