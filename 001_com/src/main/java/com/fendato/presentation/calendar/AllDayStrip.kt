package com.fendato.presentation.calendar

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerId
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.orHighContrastLine
import com.fendato.presentation.shared.editor.components.DesktopCursor
import com.fendato.presentation.shared.editor.components.desktopPointerCursor
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_all_day_on_date
import fendato.shared.generated.resources.calendar_hidden_more
import fendato.shared.generated.resources.calendar_untitled_event
import kotlin.math.roundToInt
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlinx.datetime.plus
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

internal const val MAX_ALL_DAY_ROWS_SHOWN = 2

/** An all-day event in the visible window, with its last date. */
private data class AllDayEventInWindow(
    val event: CalendarEvent,
    val startDate: LocalDate,
    val lastDate: LocalDate,
)

/** Maps a horizontal drag to the provisional span for the gesture's kind. */
internal fun draggedAllDaySpan(
    event: CalendarEvent,
    kind: AllDayDragKind,
    draggedDays: Int,
): AllDaySpanPreview {
    val startDate = LocalDate.parse(event.dateString)
    /**
     * A missing or non-positive length counts as a single day.
     */
    val lengthInDays = event.allDay?.lengthInDays?.coerceAtLeast(1) ?: 1
    return when (kind) {
        AllDayDragKind.MOVE -> AllDaySpanPreview(
            event = event,
            startDate = startDate.plus(draggedDays, DateTimeUnit.DAY),
            lengthInDays = lengthInDays,
        )

        AllDayDragKind.START_EDGE -> {
            // The shift is capped so at least one day remains. For example, a 3-day event dragged
            // +5 days shifts by 2 and becomes 1 day long, while a drag of -2 moves the start back
            // 2 days and makes it 5 days long.
            val shift = draggedDays.coerceAtMost(lengthInDays - 1)
            AllDaySpanPreview(
                event = event,
                startDate = startDate.plus(shift, DateTimeUnit.DAY),
                lengthInDays = lengthInDays - shift,
            )
        }

        // Dragging the end edge left can shrink the event to one day but never below that.
        AllDayDragKind.END_EDGE -> AllDaySpanPreview(
            event = event,
            startDate = startDate,
            lengthInDays = (lengthInDays + draggedDays).coerceAtLeast(1),
        )
    }
}

/**
 * Greedy interval partitioning: events take the lowest row whose [first..last]
 * range columns are all free, so bars never overlap. Bars past the capped row
 * count become per-column hidden counts.
 */
internal fun layoutAllDayStrip(events: List<CalendarEvent>, windowDates: List<LocalDate>): AllDayStripLayout {
    // windowDates must be non-empty and consecutive days, since the column index is days from
    // windowStart and indexes arrays of windowDates.size.
    val windowStart = windowDates.first()
    val windowEnd = windowDates.last()

    val intervals = events.mapNotNull { event ->
        event.allDay?.let { AllDayEventInWindow(event, LocalDate.parse(event.dateString), event.lastShownDate()) }
    }.filter { it.startDate <= windowEnd && it.lastDate >= windowStart }
        .sortedWith(
            compareBy<AllDayEventInWindow> { it.startDate }
                .thenByDescending { it.startDate.daysUntil(it.lastDate) }
                .thenBy { it.event.text },
        )

    val rows = mutableListOf<BooleanArray>()
    val bars = intervals.map { interval ->
        val first = windowStart.daysUntil(maxOf(interval.startDate, windowStart))
        val last = windowStart.daysUntil(minOf(interval.lastDate, windowEnd))
        val columns = first..last
        var row = rows.indexOfFirst { occupied -> columns.all { !occupied[it] } }
        if (row == -1) {
            rows += BooleanArray(windowDates.size)
            row = rows.lastIndex
        }
        columns.forEach { rows[row][it] = true }
        AllDayBar(
            event = interval.event,
            firstColumn = first,
            lastColumn = last,
            row = row,
            startsBeforeWindow = interval.startDate < windowStart,
            endsAfterWindow = interval.lastDate > windowEnd,
        )
    }

    val visibleBars = bars.filter { it.row < MAX_ALL_DAY_ROWS_SHOWN }
    val rowsUsed = rows.size.coerceAtMost(MAX_ALL_DAY_ROWS_SHOWN)
    // Counts only bars placed in rows beyond the cap, for each day they cover.
    val hiddenCountPerColumn = windowDates.indices.map { column ->
        bars.count { it.row >= MAX_ALL_DAY_ROWS_SHOWN && column in it.firstColumn..it.lastColumn }
    }
    return AllDayStripLayout(
        shownBars = visibleBars,
        shownRowCount = rowsUsed,
        hiddenCountByColumn = hiddenCountPerColumn,
    )
}

private val AllDayBarHeight = 28.dp
private val AllDayBarGap = 2.dp
private val AllDayBarInset = 2.dp
private val AllDayBarCorner = 6.dp
private val AllDayStripVerticalPadding = 4.dp
private val AllDayMoreLineHeight = 18.dp
private val EmptyAllDayStripHeight = 36.dp
private val ColumnDividerThickness = 1.dp
private val DesktopEdgeHandleWidth = 6.dp
private val TouchEdgeHandleWidth = 14.dp

/** Category colours are light, so text on them stays dark in both themes. */
private val EventChipTextColor = Color.Black

// Lays out the all-day strip of the calendar: draws the bars for the visible
// window, sizes the strip to fit them, and wires drag and tap handling.
@Composable
internal fun AllDayStrip(
    windowDates: List<LocalDate>,
    events: List<CalendarEvent>,
    categories: List<CalendarCategory>,
    dragState: AllDayDragState,
    moveTracker: EventMoveTracker,
    onEventClick: (CalendarEvent) -> Unit,
    onEmptyDateClick: (LocalDate) -> Unit,
    onMoreClick: (LocalDate) -> Unit,
    onDropIntoTimeline: (EventMovePreview) -> Unit,
    onAllDaySpanChange: (AllDaySpanPreview) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The bar layout is recomputed only when the events or the visible dates change, not on every
    // drag frame.
    val layout = remember(events, windowDates) { layoutAllDayStrip(events, windowDates) }
    val haptics = LocalHapticFeedback.current
    val density = LocalDensity.current

    // A preview left over from an earlier drag is dropped once the events reload, but not while a
    // drag is still running, which would wipe its live preview.
    LaunchedEffect(events) {
        if (!dragState.isDragging) {
            dragState.preview = null
        }
    }

    // n rows take n bar heights and n - 1 gaps. The clamp stops 0 rows from giving a negative gap.
    val rowsHeight = AllDayBarHeight * layout.shownRowCount + AllDayBarGap * (layout.shownRowCount - 1).coerceAtLeast(0)
    // The "more" line, with its own gap above it, is added only when some bars do not fit.
    val moreLineHeight = if (layout.hasHiddenBars) AllDayBarGap + AllDayMoreLineHeight else 0.dp
    val isReceivingTimedEvent = moveTracker.preview?.becomesAllDay == true
    // The strip folds to 0 when it has no bars, unless a timed event is being dragged in to become
    // all-day. In that case it keeps at least EmptyAllDayStripHeight so there is room to drop.
    val targetStripHeight = if (layout.shownBars.isEmpty() && !isReceivingTimedEvent) 0.dp
    else maxOf(EmptyAllDayStripHeight, AllDayStripVerticalPadding * 2 + rowsHeight + moreLineHeight)
    val stripHeight by animateDpAsState(targetValue = targetStripHeight, label = "AllDayStripHeight")
    val emptyAreaInteractionSource = remember { MutableInteractionSource() }
    val stripCoordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(stripHeight),
        verticalAlignment = Alignment.Top,
    ) {
        // The leading column lines the day columns up with the hour gutter of the grid below.
        Box(modifier = Modifier.width(56.dp))
        BoxWithConstraints(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .clipToBounds()
                .onPlaced {
                    stripCoordinates.value = it
                    moveTracker.allDayDropZone = it
                },
        ) {
            AllDayStripContent(
                windowDates, density, layout, moveTracker, dragState, emptyAreaInteractionSource,
                onEmptyDateClick, categories, haptics, onDropIntoTimeline, onAllDaySpanChange,
                onEventClick, stripCoordinates, onMoreClick,
            )
        }
    }
}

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
    onDropIntoTimeline: (EventMovePreview) -> Unit,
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
                    !bar.event.isBirthday,
                    {
                        // A long press only selects the bar; dragging then works on the selected
                        // event.
                        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                        dragState.selectedEvent = bar.event
                    },
                    { kind, delta, pos, id ->
                        showDragPreview(dragState, moveTracker, columnStepPx, stripCoordinatesState, bar.event, kind, delta, pos, id)
                    },
                    allDayDropCallback(dragState, moveTracker, onDropIntoTimeline, onAllDaySpanChange),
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
                    isLifted = true,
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

/**
 * One all-day bar chip. The body opens the event on click; when [canBeChanged], a gesture on the
 * chip drives long-press and drag, and edge handles (shown on desktop, or on touch while
 * [isSelected]) resize it. [startsBeforeWindow] / [endsAfterWindow] mark a continuation past either
 * edge of the visible window.
 */
@Composable
private fun AllDayBarChip(
    event: CalendarEvent,
    category: CalendarCategory?,
    startsBeforeWindow: Boolean,
    endsAfterWindow: Boolean,
    isSelected: Boolean,
    canBeChanged: Boolean,
    onLongPress: () -> Unit,
    onDrag: (AllDayDragKind, Float, Offset, PointerId?) -> Unit,
    onDragEnd: (Boolean) -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This stays null until the bar is first placed, so the gesture must cope with having no
    // coordinates yet.
    val barCoordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    // Read the live values through updated states so changing selection or callbacks does not
    // force pointerInput to restart its gesture handler.
    val currentIsSelected = rememberUpdatedState(isSelected)
    val currentOnLongPress = rememberUpdatedState(onLongPress)
    val currentOnDrag = rememberUpdatedState(onDrag)
    val currentOnDragEnd = rememberUpdatedState(onDragEnd)
    // Desktop always shows the resize bands for a changeable bar. Touch shows them only while the
    // bar is selected.
    val showsEdgeHandles = canBeChanged && (isDesktopPlatform() || isSelected)
    val clickModifier = Modifier.clickable(onClick = onClick)
    // Remember where the bar is placed so the gesture can map pointer positions onto it.
    val trackedModifier = clickModifier.trackBarCoordinates(barCoordinates)

    // The keys are State holders from rememberUpdatedState, and those objects keep the same
    // identity across recompositions. So in practice only a change of canBeChanged builds a new
    // handler and restarts the gesture.
    val handler = remember(
        canBeChanged,
        currentIsSelected,
        currentOnLongPress,
        currentOnDrag,
        currentOnDragEnd,
    ) {
        PointerInputEventHandler {
            // When the bar cannot be changed, the handler returns without reading any events. Taps
            // are then left to clickable alone.
            if (canBeChanged) {
                awaitEachGesture {
                    awaitAllDayBarChipGesture(barCoordinates, currentIsSelected, currentOnLongPress, currentOnDrag, currentOnDragEnd)
                }
            }
        }
    }

    AllDayBarLook(
        event = event,
        category = category,
        startsBeforeWindow = startsBeforeWindow,
        endsAfterWindow = endsAfterWindow,
        isSelected = isSelected,
        gestureModifier = trackedModifier.pointerInput(canBeChanged, handler),
        modifier = modifier,
    ) {
        AllDayBarChipHandles(showsEdgeHandles, startsBeforeWindow, isSelected, currentOnDrag, currentOnDragEnd, endsAfterWindow)
    }
}

@Composable
private fun AllDayEdgeHandle(
    kind: AllDayDragKind,
    showsDash: Boolean,
    onDrag: (Float) -> Unit,
    onDragEnd: (commit: Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // A full-height resize band with a horizontal resize cursor on desktop.
    val currentOnDrag = rememberUpdatedState(onDrag)
    val currentOnDragEnd = rememberUpdatedState(onDragEnd)
    val bandModifier = modifier
        .width(if (isDesktopPlatform()) DesktopEdgeHandleWidth else TouchEdgeHandleWidth)
        .fillMaxHeight()
        .desktopPointerCursor(DesktopCursor.RESIZE_HORIZONTAL)
    // Both keys are stable State holders, so this handler is built once and reads the latest
    // callbacks through them.
    val handler = remember(currentOnDrag, currentOnDragEnd) {
        PointerInputEventHandler {
            awaitEachGesture {
                awaitAllDayEdgeHandleGesture(currentOnDrag, currentOnDragEnd)
            }
        }
    }

    // Keying on kind restarts the gesture if the same handle switches between start and end.
    val handleModifier = bandModifier.pointerInput(kind, handler)
    Box(
        modifier = handleModifier,
        contentAlignment = Alignment.Center,
    ) {
        // A short rounded dash in the surface's content colour marks the handle.
        if (showsDash) {
            // RoundedCornerShape(50) means 50 percent, so the 3 dp wide dash gets 1.5 dp radius
            // corners, which makes fully rounded ends.
            Box(
                Modifier
                    .size(width = 3.dp, height = 12.dp)
                    .background(
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                        shape = RoundedCornerShape(50),
                    ),
            )
        }
    }
}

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
        AllDayEventsSheetContent(events, categories, onEventClick, closeAnd)
    }
}

/**
 * Whether [pointerInWindow] lies below the bottom edge of the strip. A strip that has not
 * been laid out yet, or is no longer attached, never counts as above the pointer.
 */
private fun isBelowStrip(
    stripCoordinates: MutableState<LayoutCoordinates?>,
    pointerInWindow: Offset,
): Boolean {
    val strip = stripCoordinates.value?.takeIf { it.isAttached } ?: return false
    // Window y grows downward, so the pointer is below once its y passes the strip's bottom edge.
    return pointerInWindow.y > strip.positionInWindow().y + strip.size.height
}

/**
 * Shows the preview for an in-flight drag. A moved bar dragged below the strip hands over
 * to the timeline's move tracker; dragging it back into the strip cancels that hand-over.
 */
private fun showDragPreview(
    dragState: AllDayDragState,
    moveTracker: EventMoveTracker,
    columnStepPx: Float,
    stripCoordinates: MutableState<LayoutCoordinates?>,
    event: CalendarEvent,
    kind: AllDayDragKind,
    dragX: Float,
    pointerInWindow: Offset,
    pointerId: PointerId?,
) {
    dragState.isDragging = true
    // The hand-over needs a pointer id for the tracker to follow, so drags without one stay in the
    // strip.
    if (kind == AllDayDragKind.MOVE && pointerId != null && isBelowStrip(stripCoordinates, pointerInWindow)) {
        if (moveTracker.activeMove == null) {
            moveTracker.startFromAllDayStrip(event, pointerId, pointerInWindow)
        } else {
            moveTracker.moveTo(pointerInWindow)
        }
    } else if (moveTracker.activeMove?.startedInAllDayStrip == true) {
        moveTracker.cancelMove()
    }
    // The horizontal drag snaps to whole columns: dragX 130 with a 60px column step rounds to 2.
    val preview = draggedAllDaySpan(event, kind, (dragX / columnStepPx).roundToInt())
    dragState.preview = preview.copy(
        dropsIntoTimeline = moveTracker.activeMove?.startedInAllDayStrip ?: false,
    )
}

/**
 * Ends a drag. A drag that went into the timeline is finished (or cancelled) by the move
 * tracker; otherwise a released, changed span is reported and anything else is discarded.
 */
internal fun finishDrag(
    dragState: AllDayDragState,
    moveTracker: EventMoveTracker,
    onDropIntoTimeline: (EventMovePreview) -> Unit,
    onAllDaySpanChange: (AllDaySpanPreview) -> Unit,
    released: Boolean,
) {
    dragState.isDragging = false
    val preview = dragState.preview
    // A timeline drop returns early, so it never also reports an all-day span change.
    if (preview?.dropsIntoTimeline == true) {
        val timedPreview =
            if (released) {
                moveTracker.finish()
            } else {
                moveTracker.cancelMove()
                null
            }
        if (timedPreview == null) {
            dragState.preview = null
        } else {
            onDropIntoTimeline(timedPreview)
        }
        return
    }
    if (released && preview != null && !preview.isUnchanged) {
        onAllDaySpanChange(preview)
    } else {
        dragState.preview = null
    }
}

// Records where the bar chip sits so drags can be resolved against it.
private fun Modifier.trackBarCoordinates(
    barCoordinates: MutableState<LayoutCoordinates?>,
): Modifier = onGloballyPositioned { barCoordinates.value = it }

// Edge handles of an all-day bar chip. A handle is only drawn on an edge
// that lies inside the visible window.
@Composable
private fun BoxScope.AllDayBarChipHandles(
    showsEdgeHandles: Boolean,
    startsBeforeWindow: Boolean,
    isSelected: Boolean,
    currentOnDrag: State<(AllDayDragKind, Float, Offset, PointerId?) -> Unit>,
    currentOnDragEnd: State<(Boolean) -> Unit>,
    endsAfterWindow: Boolean,
) {
    // Reading .value inside the remembered lambda keeps the handle's callback stable across
    // recompositions while still calling the latest onDrag.
    if (showsEdgeHandles && !startsBeforeWindow) {
        // Edge drags carry only the horizontal distance, so the offset is always zero and the
        // extra argument always null.
        AllDayEdgeHandle(
            kind = AllDayDragKind.START_EDGE,
            showsDash = isSelected,
            onDrag = remember(currentOnDrag) {
                { dragX: Float -> currentOnDrag.value(AllDayDragKind.START_EDGE, dragX, Offset.Zero, null) }
            },
            onDragEnd = remember(currentOnDragEnd) {
                { released: Boolean -> currentOnDragEnd.value(released) }
            },
            modifier = Modifier.align(Alignment.CenterStart),
        )
    }
    // The end handle is dropped when the bar runs past the window, so only a visible edge can be
    // dragged.
    if (showsEdgeHandles && !endsAfterWindow) {
        AllDayEdgeHandle(
            kind = AllDayDragKind.END_EDGE,
            showsDash = isSelected,
            onDrag = remember(currentOnDrag) {
                { dragX: Float -> currentOnDrag.value(AllDayDragKind.END_EDGE, dragX, Offset.Zero, null) }
            },
            onDragEnd = remember(currentOnDragEnd) {
                { released: Boolean -> currentOnDragEnd.value(released) }
            },
            modifier = Modifier.align(Alignment.CenterEnd),
        )
    }
}

// Sheet content listing every all-day event; tapping a row closes the sheet
// and then opens the event.
@Composable
private fun ColumnScope.AllDayEventsSheetContent(
    events: List<CalendarEvent>,
    categories: List<CalendarCategory>,
    onEventClick: (CalendarEvent) -> Unit,
    closeAnd: (() -> Unit) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // An empty list still renders the padded column, with no rows.
        events.forEach { event ->
            val category = categories.firstOrNull { it.id == event.categoryId }
            // Passing onEventClick through closeAnd makes the sheet close first. Keying on event
            // gives each row its own handler; the category stays null when no id matches.
            MonthEventRow(
                event,
                category,
                remember(closeAnd, onEventClick, event) {
                    { closeAnd { onEventClick(event) } }
                },
            )
        }
    }
}
