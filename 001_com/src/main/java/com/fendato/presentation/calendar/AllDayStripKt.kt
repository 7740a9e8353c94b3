package com.fendato.presentation.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.orHighContrastLine
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_hidden_more
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlinx.datetime.plus
import org.jetbrains.compose.resources.pluralStringResource

// Content of the all-day strip: the day columns, the event bars, the span
// preview and the hidden-event counters.
@Composable
private fun BoxWithConstraintsScope.AllDayStripContent(
    windowDates: List<LocalDate>,
    density: Density,
    layout: AllDayStripLayout,
    moveTracker: EventMoveTracker,
    dragState: AllDayDragState,
    emptyAreaInteractionSource: MutableInteractionSource,
    onEmptyDateClick: (LocalDate) -> Unit,
    categories: List<CalendarCategory>,
    haptics: HapticFeedback,
    onDropIntoTimeline: (AllDaySpanPreview) -> Unit,
    onAllDaySpanChange: (AllDaySpanPreview) -> Unit,
    onEventClick: (CalendarEvent) -> Unit,
    stripCoordinatesState: MutableState<LayoutCoordinates?>,
    onMoreClick: (LocalDate) -> Unit,
) {
        // Columns share what is left after the dividers between them. For example, 7 columns in
        // 370dp with 1dp dividers give (370 - 6) / 7 = 52dp each. windowDates must not be empty.
        val columnWidth = (maxWidth - ColumnDividerThickness * (windowDates.size - 1)) / windowDates.size
        // Column i starts at columnStep * i, because each earlier column adds its width plus one
        // divider.
        val columnStep = columnWidth + ColumnDividerThickness
        // Drag deltas arrive in pixels, so the bar drag handler converts them to columns with this
        // pixel step.
        val columnStepPx = with(density) { columnStep.toPx() }
        // With seven or more columns the counters use the short "+N" form.
        val isNarrow = windowDates.size >= 7

        Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.Top) {
            windowDates.forEachIndexed { i, date ->
                // A tap on empty space clears an open selection; otherwise it
                // reports the tapped date.
                Box(Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .clickable(interactionSource = emptyAreaInteractionSource, indication = null, onClick = {
                        if (dragState.selectedEvent != null) dragState.selectedEvent = null
                        else onEmptyDateClick(date)
                    }))
                // The last column gets no divider, which keeps the count at size - 1 to match the
                // width formula above.
                if (i != windowDates.lastIndex)
                    VerticalDivider(Modifier.fillMaxHeight(), thickness = ColumnDividerThickness, color = MaterialTheme.colorScheme.outline.copy(alpha = 0.2f).orHighContrastLine())
            }
        }

        // Bars are keyed by block and occurrence date, so each occurrence of a recurring event
        // keeps its own state.
        layout.shownBars.forEach { bar ->
            key(bar.event.blockId, bar.event.occurrenceDateString) {
                // Both column bounds are inclusive, so a bar from column 2 to 4 spans 3 columns.
                val cols = bar.lastColumn - bar.firstColumn + 1
                // The original bar stays in place but dimmed while a preview of the same
                // occurrence is being dragged.
                val isDraggedAway = bar.event.isSameOccurrenceAs(dragState.preview?.event)
                AllDayBarChip(
                    bar.event,
                    categories.firstOrNull { it.id == bar.event.categoryId },
                    bar.startsBeforeWindow,
                    bar.endsAfterWindow,
                    bar.event.isSameOccurrenceAs(dragState.selectedEvent),
                    !bar.event.isBirthday(),
                    {
                        // A long press only selects the bar; dragging then works on the selected
                        // event.
                        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                        dragState.selectedEvent = bar.event
                    },
                    { kind, delta, pos, id ->
                        allDayStripBarDrag(bar, dragState, moveTracker, columnStepPx, stripCoordinatesState, kind, delta, pos, id)
                    },
                    { finishAllDayDrag(dragState, moveTracker, onDropIntoTimeline, onAllDaySpanChange, it) },
                    {
                        // The selection is cleared before opening the event, so no bar stays
                        // highlighted afterwards.
                        dragState.selectedEvent = null
                        onEventClick(bar.event)
                    },
                    Modifier
                        .offset(columnStep * bar.firstColumn + AllDayBarInset, AllDayStripVerticalPadding + (AllDayBarHeight + AllDayBarGap) * bar.row)
                        .width(columnStep * cols - ColumnDividerThickness - AllDayBarInset * 2)
                        .height(AllDayBarHeight)
                        .alpha(if (isDraggedAway) 0.4f else 1f),
                )
            }
        }

        // A timed event being dragged into the strip is shown as a one-day span.
        val incomingTimedEvent = moveTracker.preview?.takeIf { it.becomesAllDay }
        // The strip's own drag preview wins over an incoming timed event. A preview headed for the
        // timeline is not drawn here.
        val stripPreview = dragState.preview?.takeIf { !it.dropsIntoTimeline }
            ?: incomingTimedEvent?.let { AllDaySpanPreview(it.event, it.targetDate, 1) }

        stripPreview?.let { preview ->
            val windowStart = windowDates.first()
            val windowEnd = windowDates.last()
            // lengthInDays counts the start day, so a length of 3 ends two days after startDate.
            val previewLastDate = preview.startDate.plus(preview.lengthInDays - 1, DateTimeUnit.DAY)
            // A preview lying wholly outside the window is not drawn at all.
            if (preview.startDate <= windowEnd && previewLastDate >= windowStart) {
                // The start is clamped to the window, so a preview beginning before the window
                // starts at column 0 and shows its left edge as cut.
                val firstColumn = windowStart.daysUntil(maxOf(preview.startDate, windowStart))
                val lastColumn = windowStart.daysUntil(minOf(previewLastDate, windowEnd))
                // Keep the bar's own row, or take the first row free at the first column.
                val row = layout.shownBars.firstOrNull { it.event.isSameOccurrenceAs(preview.event) }?.row
                    ?: (0 until layout.shownRowCount).firstOrNull { candidateRow ->
                        layout.shownBars.none { it.row == candidateRow && firstColumn in it.firstColumn..it.lastColumn }
                    }
                    ?: 0
                AllDayBarLook(
                    preview.event,
                    categories.firstOrNull { it.id == preview.event.categoryId },
                    (preview.startDate < windowStart),
                    (previewLastDate > windowEnd),
                    Modifier
                        .offset(columnStep * firstColumn + AllDayBarInset, AllDayStripVerticalPadding + (AllDayBarHeight + AllDayBarGap) * row)
                        .width(columnStep * (lastColumn - firstColumn + 1) - ColumnDividerThickness - AllDayBarInset * 2)
                        .height(AllDayBarHeight),
                    isPreview = true,
                )
            }
        }

        // The counters sit at row index 2, the line below two bar rows, and are aligned with their
        // column.
        layout.hiddenCountByColumn.forEachIndexed { col, count ->
            if (count > 0) {
                // The short form skips the plural resource so the text fits narrow columns on one
                // line.
                val label = if (isNarrow) "+$count"
                else pluralStringResource(Res.plurals.calendar_hidden_more, count, count)
                Text(
                    text = label, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.labelSmall,
                    modifier = Modifier
                        .offset(columnStep * col, AllDayStripVerticalPadding + (AllDayBarHeight + AllDayBarGap) * 2)
                        .width(columnWidth).height(AllDayMoreLineHeight)
                        .clip(RoundedCornerShape(4.dp))
                        .clickable { onMoreClick(windowDates[col]) }
                        .wrapContentHeight(Alignment.CenterVertically),
                    maxLines = 1,
                    textAlign = TextAlign.Center)
            }
        }
}
