package com.fendato.presentation.people

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

// Tappable tile with an icon and a single-line label beneath it
@Composable
private fun QuickActionButton(
    label: String,
    icon: DrawableResource,
    onClick: () -> Unit,
) {
    // Clickable comes before padding, so the 4dp vertical padding is inside the touch area. The
    // column is at least 64dp wide, and a longer label widens it.
    Column(
        modifier = Modifier
            .widthIn(min = QuickActionMinWidth)
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(QuickActionTileSize)
                .clip(QuickActionShape)
                .background(personCardColor()),
            contentAlignment = Alignment.Center,
        ) {
            // The label below names the action, so the icon has no content description of its own.
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(QuickActionIconSize),
                tint = MaterialTheme.colorScheme.primary,
            )
        }
        // This label never wraps. Long text widens the column instead of breaking onto a second
        // line.
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            softWrap = false,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall
        )
    }
}

/**
 * Wider than the 50dp tile, so a short label leaves 7dp on each side of the tile.
 */
private val QuickActionMinWidth = 64.dp
private val QuickActionTileSize = 50.dp
private val QuickActionShape = RoundedCornerShape(10.dp)
/**
 * In the 50dp tile this leaves a 13dp margin around the icon.
 */
private val QuickActionIconSize = 24.dp
