/*
 * Renders one chip of the collapsed week row. The LazyRow index picks a date from items, and that
 * date is compared with today and selectedDate to set the chip's today and selected flags.
 */
package com.fendato.presentation.daily

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import kotlinx.datetime.LocalDate

/**
 * Item content for the collapsed-week transition's `LazyRow.items(...)` call. Renders the
 * chip for the date at the given index, without a haze background.
 */
internal class CollapsedWeekItem(
    private val items: List<LocalDate>,
    private val today: LocalDate,
    private val chipWidth: Dp,
    private val chipHeight: Dp,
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
        // Keyed on callback and date, so recompositions reuse the click object until either
        // changes.
        val targetDate = remember(onDateSelected, date) {
            CollapsedWeekDateClick(onDateSelected, date)
        }
        WeekStripChip(
            date = date,
            isToday = date == today,
            chipWidth = chipWidth,
            chipHeight = chipHeight,
            hazeState = null,
            isSelected = date == selectedDate,
            onDateClick = targetDate,
        )
    }
}
