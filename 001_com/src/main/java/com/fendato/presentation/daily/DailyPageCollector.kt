package com.fendato.presentation.daily

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus

/**
 * Maps the pager's current page to a date relative to the initial page and selects it.
 */
internal class DailyPageCollector(
    private val viewModel: DailyEditorViewModel,
    private val initialDate: LocalDate,
    private val initialPage: Int
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // Each page is one day from initialPage: initial page 500 and page 503 give initialDate
        // plus three days.
        val newDate = initialDate.plus(value - initialPage, DateTimeUnit.DAY)
        viewModel.selectDate(newDate)
    }
}
