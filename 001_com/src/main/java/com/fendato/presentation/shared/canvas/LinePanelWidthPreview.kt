/*
 * Shows a width preview using the WidthPreviewThicknesses entry at index.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun LinePanelWidthPreview(index: Int, color: Color) {
    WidthPreview(WidthPreviewThicknesses[index], color)
}
