/*
 * Draws the icon resource of the stored text alignment as an 18 dp image in the given tint color.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource

private class CanvasMobileTextSettingsAlignmentIcon(
    private val alignment: CanvasTextAlignment,
) {
    @Composable
    operator fun invoke(color: Color) {
        Icon(
            painterResource(alignment.icon),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = color,
        )
    }
}
