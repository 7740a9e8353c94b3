package com.fendato.presentation.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.FendatoBottomSheet
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_all_day_on_date
import fendato.shared.generated.resources.calendar_untitled_event
import kotlinx.datetime.LocalDate
import org.jetbrains.compose.resources.stringResource

/** Corner radius of a bar's ends that don't continue past the visible window. */
private val AllDayBarCorner = AllDayBarRadius

/**
 * One all-day event bar, tinted in its category's colour. An absent [category] paints a neutral
 * surface with on-surface text. [startsBeforeWindow] / [endsAfterWindow] square off the matching
 * corners to show the bar continues past the visible window.
 *
 * A lifted bar ([isLifted]) casts a shadow, a selected one ([isSelected]) keeps a ring in its
 * text colour. [gestureModifier] carries the bar's pointer input, and [handles] draws extra
 * content inside the bar — by default nothing.
 */
@Composable
private fun AllDayBarLook(
    event: CalendarEvent,
    category: CalendarCategory?,
    startsBeforeWindow: Boolean,
    endsAfterWindow: Boolean,
    modifier: Modifier = Modifier,
    isSelected: Boolean = false,
    isLifted: Boolean = false,
    gestureModifier: Modifier = Modifier,
    handles: @Composable BoxScope.() -> Unit = {},
) {
    // Each flag squares both corners on its own end: the start side for startsBeforeWindow, the
    // end side for endsAfterWindow.
    val shape = RoundedCornerShape(
        topStart = if (startsBeforeWindow) 0.dp else AllDayBarCorner,
        topEnd = if (endsAfterWindow) 0.dp else AllDayBarCorner,
        bottomEnd = if (endsAfterWindow) 0.dp else AllDayBarCorner,
        bottomStart = if (startsBeforeWindow) 0.dp else AllDayBarCorner,
    )
    // A categoryless bar has no colour to lean on, so it falls back to plain surface + onSurface.
    val text = if (category != null) EventChipTextColor else MaterialTheme.colorScheme.onSurface
    // Null when there is no category, no colorHex, or toCategoryColor yields null; any of these
    // paints surface.
    val background = category?.colorHex?.toCategoryColor() ?: MaterialTheme.colorScheme.surface
    // Shadow comes before clip so it is drawn outside the clipped outline; clip comes before
    // background so the fill follows the squared or rounded ends.
    Box(
        modifier = modifier
            .then(if (isLifted) Modifier.shadow(6.dp, shape) else Modifier)
            .clip(shape)
            .background(background)
            // The selection ring rides the shape so it hugs the bar's rounded ends.
            .then(
                if (isSelected) {
                    // The ring uses the unfaded text colour, so it stays at full strength even on
                    // a checked event.
                    Modifier.border(
                        width = 1.5.dp,
                        color = text,
                        shape = shape,
                    )
                } else {
                    Modifier
                },
            )
            .then(gestureModifier),
        contentAlignment = Alignment.CenterStart,
    ) {
        // Blank or whitespace-only text shows the untitled label instead.
        Text(
            text = event.text.ifBlank { stringResource(Res.string.calendar_untitled_event) },
            modifier = Modifier.padding(horizontal = 6.dp),
            color = if (event.isChecked) text.copy(alpha = 0.45f) else text,
            fontWeight = FontWeight.Medium,
            // One line, ellipsised when the entry is too long. A checked event gets a fainter
            // label with a strikethrough.
            textDecoration = if (event.isChecked) TextDecoration.LineThrough else null,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
        )
        // Drawn after the label, so handles sit on top of it inside the bar.
        handles()
    }
}

/**
 * "All day on <date>" bottom sheet listing the given all-day events; shown while [date] is set.
 */
@Composable
fun AllDayEventsSheet(
    date: LocalDate?,
    events: List<CalendarEvent>,
    categories: List<CalendarCategory>,
    onEventClick: (CalendarEvent) -> Unit,
    onDismiss: () -> Unit,
) {
    // The title is only built while date is set. Every bar here rounds all four corners, since the
    // sheet shows whole events rather than a clipped window. A category id with no match in
    // categories gives the neutral look. Clicks go through closeAnd rather than calling
    // onEventClick directly.
    FendatoBottomSheet(
        expanded = date != null,
        onDismiss = onDismiss,
        title = date?.let { stringResource(Res.string.calendar_all_day_on_date, formatFullDate(it)) },
    ) { closeAnd ->
        events.forEach { event ->
            AllDayBarLook(
                event = event,
                category = categories.find { it.id == event.categoryId },
                startsBeforeWindow = false,
                endsAfterWindow = false,
                modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                gestureModifier = Modifier.clickable { closeAnd { onEventClick(event) } },
            )
        }
    }
}
