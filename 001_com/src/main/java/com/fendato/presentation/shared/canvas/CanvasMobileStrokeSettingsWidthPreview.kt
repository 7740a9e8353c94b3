/*
 * Draws a width sample, using the WidthPreviewThicknesses entry at the stored index and the
 * caller's tint.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class CanvasMobileStrokeSettingsWidthPreview(
    private val index: Int,
) {
    @Composable
    operator fun invoke(color: Color) {
        WidthPreview(WidthPreviewThicknesses[index], color)
    }
}
