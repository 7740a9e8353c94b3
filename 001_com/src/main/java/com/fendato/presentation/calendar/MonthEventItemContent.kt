/*
 * Renders the month-list row at an index, passing that event and reporting its clicks with it.
 */
package com.fendato.presentation.calendar

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class MonthEventItemContent(
    private val items: List<CalendarEvent>,
    private val categories: List<CalendarCategory>,
    private val onEventClick: (CalendarEvent) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val event = items[index]
        // Category is the first with the event's categoryId, or null if none.
        MonthEventRow(
            event = event,
            category = categories.firstOrNull { it.id == event.categoryId },
            onClick = { onEventClick(event) },
        )
    }
}
