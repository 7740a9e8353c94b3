/*
 * Shows an alignment option as an 18 dp icon, loaded from the alignment's icon resource and tinted
 * with the color passed at each call.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import org.jetbrains.compose.resources.painterResource

private class CanvasTextStylePanelAlignLambda(
    private val alignment: CanvasTextAlignment,
) : @Composable ((Color) -> Unit) {
    @Composable
    override fun invoke(
        color: Color,
    ) {
        // With a null contentDescription, accessibility services get no label for this icon.
        Icon(
            painterResource(alignment.icon),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = color,
        )
    }
}
