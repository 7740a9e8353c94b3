package com.fendato.presentation.daily

import kotlinx.datetime.LocalDate

/**
 * Per-item click invoker that forwards to [onDateSelected] with the captured [date].
 */
internal class CollapsedWeekDateClick(
    private val onDateSelected: (LocalDate) -> Unit,
    private val date: LocalDate,
) : () -> Unit {
    /**
     * Binding the date here lets each item keep one stable click target.
     */
    override fun invoke() {
        onDateSelected(date)
    }
}
