package com.fendato.presentation.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp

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
    currentOnDrag: State<(AllDayDragKind, Float, Offset, Any?) -> Unit>,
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
