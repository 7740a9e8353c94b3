/*
 * Shows one quiet line of a small document icon and the caller's summary text. Both are drawn at
 * reduced opacity so the line reads below the chat messages.
 */
package com.fendato.presentation.ai.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Description
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A quiet status line for a note tool call the assistant made, e.g. `Searched notes for "trip"`. */
@Composable
fun ToolCallIndicator(summary: String) {
    Row(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The icon has no content description, so accessibility services read only the summary.
        Icon(
            Icons.Default.Description,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
        )
        // The summary is shown as given, with no line limit, so a long summary wraps.
        Text(
            text = summary,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
