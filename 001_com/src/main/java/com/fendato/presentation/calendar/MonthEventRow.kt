/*
 * Renders a single event line inside a month grid cell, choosing between a filled band and a
 * dot-plus-time row by whether the event carries an all-day span. One color, from the category's
 * hex or the theme outline, feeds either the band or the dot. A click anywhere on the row calls
 * onClick, and the caller decides what that opens.
 */
package com.fendato.presentation.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_untitled_event
import org.jetbrains.compose.resources.stringResource

/**
 * One event in a month cell: an all-day event as a filled bar in its category color, a timed one
 * as a dot, its start time and name.
 */
@Composable
internal fun MonthEventRow(
    event: CalendarEvent,
    category: CalendarCategory?,
    onClick: () -> Unit,
) {
    // A null at any step of the chain, whether no category or no hex, falls back to the theme's
    // outline color.
    val color = category?.colorHex?.toCategoryColor() ?: MaterialTheme.colorScheme.outline
    // Any non-null AllDaySpan counts as all-day; its contents are not read here.
    val isAllDay = event.allDay != null
    // Clip comes before background and clickable, so both the band and the ripple get the rounded
    // corners; the inner padding comes after clickable, so it counts toward the touch area, while
    // the outer 1.dp vertical padding does not.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 1.dp)
            .clip(RoundedCornerShape(4.dp))
            .then(if (isAllDay) Modifier.background(color) else Modifier)
            .clickable(onClick = onClick)
            .padding(horizontal = 4.dp, vertical = 1.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Only timed rows get the dot, since an all-day row already shows its color as the row
        // background.
        if (!isAllDay) {
            Box(Modifier.size(6.dp).clip(CircleShape).background(color))
            Spacer(Modifier.width(4.dp))
        }
        // A blank name, including one made only of spaces, shows the untitled-event string.
        val title = event.text.ifBlank { stringResource(Res.string.calendar_untitled_event) }
        // Timed rows prefix the start time, formatted per the 24-hour setting read from
        // LocalUsesTwentyFourHourClock, and a space.
        val label = if (isAllDay) title else event.timeOfDayLabel(LocalUsesTwentyFourHourClock.current) + " " + title
        // Black text only when an all-day band is a category color; an all-day event with no
        // category sits on the outline color and uses onSurface, like timed rows.
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall,
            color = if (isAllDay && category != null) Color.Black else MaterialTheme.colorScheme.onSurface,
            textDecoration = if (event.isChecked) TextDecoration.LineThrough else null,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
