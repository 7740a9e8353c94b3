/*
 * Renders one pill of the daily week row. The LazyRow index picks a date from items, and that date
 * is compared with today and selectedDate. Unlike CollapsedWeekItem, it passes the shared
 * hazeState and sets isPillSelected rather than isSelected.
 */
package com.fendato.presentation.daily

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import dev.chrisbanes.haze.HazeState
import kotlinx.datetime.LocalDate

/**
 * Item content for the daily-week `LazyRow.items(...)` call. Renders the pill for the date
 * at the given index over the shared [hazeState].
 */
internal class DailyWeekItem(
    private val items: List<LocalDate>,
    private val today: LocalDate,
    private val pillWidth: Dp,
    private val pillHeight: Dp,
    private val hazeState: HazeState,
    private val selectedDate: LocalDate,
    private val onDateSelected: (LocalDate) -> Unit,
) : @Composable ((LazyItemScope, Int) -> Unit) {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws IndexOutOfBoundsException when index is outside items.
        val date = items[index]
        // Keyed on callback and date, so recompositions reuse one DailyWeekDateClick until either
        // changes, and a click reports this item's date.
        val targetDate = remember(onDateSelected, date) {
            DailyWeekDateClick(onDateSelected, date)
        }
        WeekStripChip(
            date = date,
            isToday = date == today,
            chipWidth = pillWidth,
            chipHeight = pillHeight,
            hazeState = hazeState,
            isPillSelected = date == selectedDate,
            onDateClick = targetDate,
        )
    }
}
