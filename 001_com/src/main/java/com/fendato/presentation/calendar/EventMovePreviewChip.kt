package com.fendato.presentation.calendar

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.PersonOption

/**
 * The lifted card that follows the pointer during a move: the event's name, the time range it
 * would land on and its people, in its category color (an outlined surface without one).
 */
@Composable
internal fun EventMovePreviewChip(
    text: String,
    timeText: String,
    color: Color,
    hasCategory: Boolean,
    isChecked: Boolean,
    timedCardHeight: Dp,
    people: List<PersonOption>,
    modifier: Modifier = Modifier,
) {
    // Category colors are light, so their text stays dark in both themes.
    val contentColor = if (hasCategory) Color.Black else MaterialTheme.colorScheme.onSurface
    Surface(
        modifier = modifier.height(timedCardHeight),
        shape = RoundedCornerShape(6.dp),
        color = color,
        contentColor = contentColor,
        border = if (hasCategory) null else BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
        shadowElevation = 8.dp,
    ) {
        Column(Modifier.padding(horizontal = 6.dp, vertical = 3.dp)) {
            Text(
                text = text,
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.SemiBold,
                textDecoration = if (isChecked) TextDecoration.LineThrough else null,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Text(text = timeText, style = MaterialTheme.typography.labelSmall, maxLines = 1)
            if (people.isNotEmpty()) EventChipAvatars(people, ringColor = color)
        }
    }
}
