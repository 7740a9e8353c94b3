package com.fendato.presentation.people

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.CalendarTaskEntity
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_no_past_events
import fendato.shared.generated.resources.people_show_all_count
import fendato.shared.generated.resources.people_show_fewer
import org.jetbrains.compose.resources.stringResource

/** The "show all" expander appears when there are more past events than this. */
private const val PersonPastCollapsedCount = 3

/** Left inset for the divider between the event rows. */
private val EventDividerStart = TimelineEventsLineX

// === Past ===
/** Card content of the past-events section. */
@Composable
private fun ColumnScope.PersonPastSectionContent(
    past: List<CalendarTaskEntity>,
    shownEvents: List<CalendarTaskEntity>,
    showsAll: Boolean,
    onShowsAllChange: (Boolean) -> Unit,
    look: PersonEventRowLook,
    onOpenEvent: (CalendarTaskEntity) -> Unit,
) {
    if (past.isEmpty()) {
        CardEmptyLine(stringResource(Res.string.people_no_past_events))
    }
    // The caller decides which rows show. Dividers go only between rows, never above the first.
    shownEvents.forEachIndexed { index, event ->
        if (index > 0) CardRowDivider(start = EventDividerStart)
        PersonEventRow(
            event = event,
            look = look,
            isSoonest = false,
            isPast = true,
            onClick = { onOpenEvent(event) },
        )
    }
    // Keyed on the full past list, not shownEvents, so the expander stays visible after expanding.
    // With exactly 3 past events none appears.
    if (past.size > PersonPastCollapsedCount) {
        // Full width, unlike the inset dividers between rows, to set the expander apart.
        CardRowDivider(start = 0.dp)
        val expanderLabel = if (showsAll) {
            stringResource(Res.string.people_show_fewer)
        } else {
            // Counts every past event, e.g. 5 past events give a label with 5 while fewer rows
            // show.
            stringResource(Res.string.people_show_all_count, past.size)
        }
        Text(
            text = expanderLabel,
            style = MaterialTheme.typography.labelSmall,
            fontWeight = FontWeight.Medium,
            color = secondaryTextColor(),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onShowsAllChange(!showsAll) }
                .padding(13.dp),
        )
    }
}
