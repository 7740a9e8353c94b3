/*
 * Draws the secondary action button, built like FendatoButtonPrimary (46 dp tall, 12 dp corners,
 * no shadow, one-line bodyLarge label with optional trailing WavingDots) but with its container
 * color from fendatoControlContainerColor() and onSurface as its content color.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun FendatoButtonSecondary(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    showsWavingDots: Boolean = false,
) {
    Button(
        onClick = onClick,
        modifier = modifier.height(46.dp),
        enabled = enabled,
        shape = RoundedCornerShape(12.dp),
        colors =
            ButtonDefaults.buttonColors(
                containerColor = fendatoControlContainerColor(),
                contentColor = MaterialTheme.colorScheme.onSurface,
            ),
        elevation = ButtonDefaults.buttonElevation(defaultElevation = FendatoShadowElevation.None),
        border = highContrastBorderStroke,
        contentPadding = PaddingValues(horizontal = 12.dp),
    ) {
        Text(
            text = text,
            modifier = Modifier.weight(1f, fill = false),
            style = MaterialTheme.typography.bodyLarge,
            autoSize = shrinkToFitOneLine(MaterialTheme.typography.bodyLarge),
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The dots follow the label inside the 12 dp horizontal padding.
        if (showsWavingDots) {
            WavingDots(
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}
