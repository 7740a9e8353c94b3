/*
 * Previews a text size option by drawing one "A" at the TextSizePreviewSizes entry for the stored
 * index, in the caller's color.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class CanvasMobileTextSizePreview(
    private val index: Int,
) {
    @Composable
    operator fun invoke(color: Color) {
        Text(
            "A",
            color = color,
            fontSize = TextSizePreviewSizes[index],
        )
    }
}
