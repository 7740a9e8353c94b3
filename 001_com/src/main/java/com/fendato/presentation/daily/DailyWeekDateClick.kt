package com.fendato.presentation.daily

import kotlinx.datetime.LocalDate

/**
 * Per-item click invoker for the daily-week `LazyRow` that forwards to [onDateSelected]
 * with the captured [date].
 */
internal class DailyWeekDateClick(
    private val onDateSelected: (LocalDate) -> Unit,
    private val date: LocalDate,
) : () -> Unit {
    /**
     * Binding the date here gives each pill its own stable click target.
     */
    override fun invoke() {
        onDateSelected(date)
    }
}
