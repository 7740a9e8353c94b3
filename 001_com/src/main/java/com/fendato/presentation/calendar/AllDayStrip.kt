package com.fendato.presentation.calendar

import androidx.compose.ui.unit.dp
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlinx.datetime.plus

internal const val MAX_ALL_DAY_ROWS_SHOWN = 2

internal data class AllDayBar(
    val event: CalendarEvent,
    val firstColumn: Int,
    val lastColumn: Int,
    val row: Int,
    val continuesFromBefore: Boolean,
    val continuesAfter: Boolean,
)

internal data class AllDaySpanPreview(
    val event: CalendarEvent,
    val startDate: LocalDate,
    val lengthInDays: Int,
    val isCommitted: Boolean = false,
)

internal data class AllDayStripLayout(
    val bars: List<AllDayBar>,
    val rowsUsed: Int,
    val hiddenCountPerColumn: List<Int>,
)

private data class AllDayEventInWindow(val event: CalendarEvent, val startDate: LocalDate, val lastDate: LocalDate)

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
        event.allDay?.let { AllDayEventInWindow(event, LocalDate.parse(event.dateString), lastShownDate(event)) }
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
            continuesFromBefore = interval.startDate < windowStart,
            continuesAfter = interval.lastDate > windowEnd,
        )
    }

    val visibleBars = bars.filter { it.row < MAX_ALL_DAY_ROWS_SHOWN }
    val rowsUsed = rows.size.coerceAtMost(MAX_ALL_DAY_ROWS_SHOWN)
    // Counts only bars placed in rows beyond the cap, for each day they cover.
    val hiddenCountPerColumn = windowDates.indices.map { column ->
        bars.count { it.row >= MAX_ALL_DAY_ROWS_SHOWN && column in it.firstColumn..it.lastColumn }
    }
    return AllDayStripLayout(
        bars = visibleBars,
        rowsUsed = rowsUsed,
        hiddenCountPerColumn = hiddenCountPerColumn,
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
