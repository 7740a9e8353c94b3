package com.fendato.presentation.people

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.personNoteIdList
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.chevron_right
import fendato.shared.generated.resources.people_untitled_event

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * One event row: date tile, category dot, title, time line and chevron.
 * Past events are dimmed; the time line lists the other people on the event.
 */
@Composable
private fun PersonEventRow(
    event: CalendarTaskEntity,
    look: PersonEventRowLook,
    isSoonest: Boolean,
    isPast: Boolean,
    onClick: () -> Unit,
) {
    // Null when the event has no category or the category has no color; the dot then falls back to
    // the outline color.
    val category = event.categoryId?.let { look.categoryColorsById[it] }
    // Drops the person this page belongs to, and silently skips any id with no entry in
    // namesByPersonNoteId, so unnamed people never appear in the time line.
    val others = event.personNoteIdList()
        .filter { it != look.shownPersonNoteId }
        .mapNotNull { look.namesByPersonNoteId[it] }
    val use24Hour = LocalUsesTwentyFourHourClock.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .then(if (isPast) Modifier.alpha(0.6f) else Modifier)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no date, both the tile and its spacer are skipped, so the dot starts at the row's
        // padding edge.
        eventDate(event)?.let { date ->
            EventDateTile(date = date, isHighlighted = isSoonest)
            Spacer(Modifier.width(14.dp))
        }
        // The weight takes the leftover width, so a long title ellipsizes instead of pushing the
        // chevron off the row.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(CategoryDotSize)
                        .clip(CircleShape)
                        .background(category ?: MaterialTheme.colorScheme.outline),
                )
                Spacer(Modifier.width(7.dp))
                Text(
                    text = event.text.ifBlank { stringResource(Res.string.people_untitled_event) },
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            val timeLine = eventTimeLine(event, others, use24Hour)
            // An empty time line leaves the row at a single line rather than showing a blank
            // second line.
            if (timeLine.isNotEmpty()) {
                Text(
                    text = timeLine,
                    style = MaterialTheme.typography.labelSmall,
                    color = secondaryTextColor(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // Decorative only; the row's click carries the action, so no content description.
        Icon(
            painter = painterResource(Res.drawable.chevron_right),
            contentDescription = null,
            tint = mutedTextColor(),
            modifier = Modifier.size(18.dp),
        )
    }
}
