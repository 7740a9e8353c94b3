/*
 * Previews a text size by drawing "A" in the given color at the size stored at index in
 * TextSizePreviewSizes; index must be in range.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class CanvasTextStylePanelSizeLambda(
    private val index: Int,
) : @Composable ((Color) -> Unit) {
    @Composable
    override fun invoke(color: Color) {
        Text("A", color = color, fontSize = TextSizePreviewSizes[index])
    }
}
