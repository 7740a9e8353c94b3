/*
 * Renders calendar search results as an opaque full-screen overlay: a list of matching events
 * grouped under date headers, or a centered message when nothing matches.
 * CalendarSearchResultsList picks what to show from the nullable results. For a non-empty set it
 * calls searchResultSection for upcoming events and then for past events, with a "Past" header
 * between them. searchResultSection groups events by dateString and emits a header item plus one
 * CalendarSearchResultRow per event. CalendarSearchBarReservedHeight is shared by the list's
 * bottom padding and calendarSearchBarBottomPadding, so callers can inset their own content by the
 * same amount.
 */
package com.fendato.presentation.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.presentation.BOTTOM_BAR_BOTTOM_PADDING
import com.fendato.presentation.EXPANDED_BOTTOM_BAR_PILL_HEIGHT
import com.fendato.presentation.search.defaultHighlightStyle
import com.fendato.presentation.search.highlightMatches
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_no_matching_events
import fendato.shared.generated.resources.calendar_repeats
import fendato.shared.generated.resources.calendar_untitled_event
import fendato.shared.generated.resources.people_past
import fendato.shared.generated.resources.refresh_cw
import kotlinx.datetime.LocalDate
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

// Space reserved for the bottom navigation bar pill and its bottom padding.
private val CalendarSearchBarReservedHeight: Dp =
    EXPANDED_BOTTOM_BAR_PILL_HEIGHT + BOTTOM_BAR_BOTTOM_PADDING

/**
 * It is composable because reading WindowInsets needs composition. With a 24.dp navigation bar
 * inset, the result is the reserved height plus 24.dp, and it changes as the inset changes.
 */
@Composable
fun calendarSearchBarBottomPadding(): Dp =
    // Navigation bar inset plus the bottom-nav reservation.
    WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding() +
        CalendarSearchBarReservedHeight

/**
 * Search results grouped by day: a muted date header per day, then that day's
 * matching events. Upcoming events come first; past events follow below a header.
 */
@Composable
internal fun CalendarSearchResultsList(
    query: String,
    results: CalendarSearchResults?,
    categories: List<CalendarCategory>,
    hazeState: HazeState,
    topPadding: Dp,
    onEventClick: (CalendarEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The query is trimmed once and the same value goes to both highlighting and matchingDetail. A
    // query of "  lunch " therefore highlights "lunch" without the surrounding spaces.
    val trimmedQuery = query.trim()
    // Remembered so the same source survives recomposition; paired with indication = null, the tap
    // swallowing below shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    // Modifier order matters here. fillMaxSize, background and clickable come before the padding
    // modifiers, so the opaque fill and the tap catcher cover the whole area, including the
    // keyboard and navigation bar regions. Only the content is inset by the IME, the navigation
    // bar and the reserved bottom-bar height.
    Box(
        modifier = modifier
            .fillMaxSize()
            .hazeSource(hazeState, zIndex = 1f)
            // Opaque so nothing leaks through.
            .background(MaterialTheme.colorScheme.background)
            // Consume taps in the empty area between result rows.
            .clickable(interactionSource = interactionSource, indication = null) { }
            .imePadding()
            .navigationBarsPadding()
            .padding(bottom = CalendarSearchBarReservedHeight),
    ) {
    // Three states: null results draw only the opaque empty box, empty results show a message, and
    // anything else shows the list.
    when {
        results == null -> Unit
        // A result set for which isEmpty is true gets the no-matches text, centered and padded
        // 32.dp so it does not touch the screen edges.
        results.isEmpty -> Text(
            text = stringResource(Res.string.calendar_no_matching_events),
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 32.dp),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelSmall,
        )
        else -> LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                start = 16.dp,
                top = topPadding + 8.dp,
                end = 16.dp,
                bottom = 24.dp,
            ),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Upcoming events are emitted first. The keyPrefix keeps their date-header and row
            // keys apart from the past section's, because LazyColumn requires every key in the
            // list to be unique.
            searchResultSection(
                events = results.upcomingEvents,
                keyPrefix = "upcoming",
                query = trimmedQuery,
                categories = categories,
                onEventClick = onEventClick,
            )
            // The "Past" header appears only when there is at least one past event, so a list of
            // only upcoming results has no trailing header.
            if (results.pastEvents.isNotEmpty()) {
                // The 16.dp top padding adds to the 6.dp spacedBy gap, setting the past group
                // apart from the last upcoming row.
                item(key = "past_header") { pastHeader(modifier = Modifier.padding(top = 16.dp)) }
            }
            searchResultSection(
                events = results.pastEvents,
                keyPrefix = "past",
                query = trimmedQuery,
                categories = categories,
                onEventClick = onEventClick,
            )
        }
    }
    }
}

/**
 * Emits one day-grouped section — a muted date header then that day's events —
 * for a set of search results. Called for the upcoming and past groups alike.
 */
private fun LazyListScope.searchResultSection(
    events: List<CalendarEvent>,
    keyPrefix: String,
    query: String,
    categories: List<CalendarCategory>,
    onEventClick: (CalendarEvent) -> Unit,
) {
    // groupBy preserves the incoming order.
    events.groupBy { it.dateString }.forEach { (dateString, eventsOnDate) ->
        item(key = "${keyPrefix}_date_$dateString") {
            // LocalDate.parse reads ISO year-month-day text and throws on anything else, so
            // dateString must be in that form.
            Text(
                text = formatFullDate(LocalDate.parse(dateString)),
                modifier = Modifier.padding(start = 4.dp, top = 10.dp),
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // Each row key combines the prefix, blockId and dateString, so entries sharing a blockId
        // on different dates still get distinct keys.
        items(
            eventsOnDate,
            key = { "${keyPrefix}_${it.blockId}_${it.dateString}" },
        ) { event ->
            val category = categories.find { it.id == event.categoryId }
            // The category is found by a linear search per row. When no id matches it is null, and
            // the row falls back to the outline color for its dot.
            CalendarSearchResultRow(
                event = event,
                category = category,
                query = query,
                onClick = { onEventClick(event) },
            )
        }
    }
}

/**
 * One matching event: the category color dot, the highlighted title, an optional
 * second line with the matching detail, and the time of day.
 */
@Composable
private fun CalendarSearchResultRow(
    event: CalendarEvent,
    category: CalendarCategory?,
    query: String,
    onClick: () -> Unit,
) {
    // Matched substrings are shown with the primary color at 35% alpha.
    val highlightStyle = defaultHighlightStyle(
        MaterialTheme.colorScheme.primary.copy(alpha = 0.35f),
    )
    // matchingDetail returns null when there is no second line to show. The row then renders only
    // the title line.
    val matchingDetail = event.matchingDetail(query)
    // clip comes before background and clickable, so both the surface fill and the press ripple
    // keep the 12.dp rounded corners. padding comes after clickable, so the whole padded row
    // responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Category color dot, falling back to the outline color.
        Box(
            modifier = Modifier
                .size(8.dp)
                .background(
                    category?.colorHex?.toCategoryColor() ?: MaterialTheme.colorScheme.outline,
                    CircleShape,
                ),
        )
        // The text column takes the remaining width; the time label keeps its intrinsic width at the end.
        Column(modifier = Modifier
            .weight(1f)
            .padding(horizontal = 12.dp)) {
            // A blank title is replaced by the untitled label before highlighting, so the query is
            // matched against that label too.
            Text(
                text = highlightMatches(
                    event.text.ifBlank { stringResource(Res.string.calendar_untitled_event) },
                    query,
                    highlightStyle,
                ),
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis, maxLines = 1,
                style = MaterialTheme.typography.bodyLarge,
            )
            // The detail line uses the same highlight style as the title but muted text, and is
            // clipped to one line with an ellipsis.
            if (matchingDetail != null) {
                Text(
                    text = highlightMatches(matchingDetail, query, highlightStyle),
                    modifier = Modifier.padding(top = 2.dp),
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                    overflow = TextOverflow.Ellipsis, maxLines = 1,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        // Any non-null recurrenceRule shows the repeat icon, whatever the rule contains. The
        // spacer keeps it 6.dp from the time label.
        if (event.recurrenceRule != null) {
            Icon(
                painter = painterResource(Res.drawable.refresh_cw),
                contentDescription = stringResource(Res.string.calendar_repeats),
                modifier = Modifier.size(12.dp),
                tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            )
            Spacer(Modifier.width(6.dp))
        }
        // The composition local LocalUsesTwentyFourHourClock decides whether timeOfDayLabel
        // formats the time for a 12- or 24-hour clock.
        Text(
            text = event.timeOfDayLabel(LocalUsesTwentyFourHourClock.current),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/** Muted "Past" header above the events that already happened. */
@Composable
private fun pastHeader(modifier: Modifier = Modifier) {
    // Its 4.dp start padding matches the date headers so the labels line up. It uses labelMedium,
    // one step above their labelSmall, so it stands out as a section title.
    Text(
        text = stringResource(Res.string.people_past),
        modifier = modifier.padding(start = 4.dp),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
        style = MaterialTheme.typography.labelMedium,
    )
}
