package com.fendato.presentation.people

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.orHighContrastLine

// Person card UI: the card container, a thin row divider and an empty-state line
// used in the people sections.
private val PersonCardShape = RoundedCornerShape(18.dp)

@Composable
fun PersonCard(
    content: @Composable ColumnScope.() -> Unit,
) {
    // Clip precedes background so the card color fills only the rounded shape; swapped, the
    // corners would be painted square.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(PersonCardShape)
            .background(personCardColor()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = content,
    )
}

@Composable
private fun CardRowDivider(start: androidx.compose.ui.unit.Dp) {
    // Start padding insets only the leading edge, so the line begins at the given offset and still
    // reaches the trailing edge.
    HorizontalDivider(
        modifier = Modifier.padding(start = start),
        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.15f)
            .orHighContrastLine(),
    )
}

@Composable
private fun CardEmptyLine(text: String) {
    // Full width plus centered alignment keeps the message centered in the card, with 20dp clear
    // on every side.
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(20.dp),
        color = mutedTextColor(),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.labelSmall,
    )
}
