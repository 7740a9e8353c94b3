package com.fendato.presentation.people

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.PersonDetailBlock
import com.fendato.domain.util.time.shortMonthName
import com.fendato.domain.util.time.shortWeekdayName
import com.fendato.ui.theme.highlightBackgroundColor
import kotlinx.datetime.LocalDate

/**
 * A fixed width keeps tiles the same size whatever the weekday or month text width.
 */
private val DateTileWidth = 44.dp
private val DateTileShape = RoundedCornerShape(8.dp)

@Composable
private fun EventDateTile(date: LocalDate, highlight: Boolean) {
    val base = MaterialTheme.typography.labelSmall
    // Setting lineHeight to the font size drops the extra leading, so weekday, day and month stack
    // tightly inside the tile.
    val caption = base.copy(lineHeight = base.fontSize)
    val day = MaterialTheme.typography.titleLarge.copy(lineHeight = MaterialTheme.typography.titleLarge.fontSize)
    Column(
        modifier = Modifier
            .width(DateTileWidth)
            .clip(DateTileShape)
            .background(
                if (highlight) {
                    highlightBackgroundColor
                } else {
                    personPageColor()
                },
            )
            .padding(vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = date.dayOfWeek.shortWeekdayName(),
            style = caption,
            color = secondaryTextColor(),
            fontWeight = FontWeight.Medium,
        )
        // Day of month without padding, so the 5th shows as "5".
        Text(
            text = date.day.toString(),
            style = day,
            color = MaterialTheme.colorScheme.onSurface,
        )
        Text(
            text = shortMonthName(date.month),
            style = caption,
            color = secondaryTextColor(),
            fontWeight = FontWeight.Medium,
        )
    }
}

@Composable
private fun ColumnScope.PersonDetailsContent(
    detail: PersonDetailBlock,
    today: LocalDate,
    actions: PersonDetailActions,
    editing: PersonDetailEditing,
    anchor: String,
) {
    Box(contentAlignment = Alignment.TopStart) {
        // Keyed on editing, detail and anchor, so PersonDetailRow gets the same click lambda
        // across recompositions until one of them changes.
        val openEditing = remember(editing, detail, anchor) {
            { editing.onPopupChange(PersonDetailPopup.Editing(detail.kind, detail, anchor)) }
        }
        PersonDetailRow(
            detail = detail,
            today = today,
            actions = actions,
            onClick = openEditing,
        )
        // Placed after the row so the Box draws the popup above it, aligned to its top start.
        PersonDetailPopupAt(anchor = anchor, editing = editing)
    }
}
