/*
 * Draws the primary action button: a Material3 Button filled with the theme's primary color, fixed
 * at 46 dp tall, with 12 dp rounded corners, no shadow and a shared border. The label is one
 * centered line of bodyLarge text, and when showsWavingDots is true a WavingDots indicator follows
 * it in the same row.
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
fun FendatoButtonPrimary(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    showsWavingDots: Boolean = false,
) {
    // enabled goes straight to Button, so onClick is not called while it is false; showing the
    // dots does not disable the button.
    Button(
        onClick = onClick,
        modifier = modifier.height(46.dp),
        enabled = enabled,
        shape = RoundedCornerShape(12.dp),
        colors =
            ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary,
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
        if (showsWavingDots) {
            WavingDots(
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}
