/*
 * Shows a line style preview by passing style and color straight to LinePreview.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.fendato.domain.canvas.CanvasLineStyle

@Composable
fun LinePanelStylePreview(style: CanvasLineStyle, color: Color) {
    LinePreview(style, color)
}
