/*
 * Handles each date string requested through the widget date bus by selecting that date and
 * switching the calendar to day view.
 */
package com.fendato.presentation.calendar

import androidx.compose.runtime.MutableState
import com.fendato.domain.util.eventbus.WidgetCalendarDateBus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.datetime.LocalDate

internal class RequestedDateCollector(
    private val viewModel: CalendarViewModel,
    private val selectedDate: MutableState<LocalDate?>,
) : FlowCollector<String> {
    override suspend fun emit(requestedDate: String) {
        // Cleared first, so an unparseable date is still consumed.
        WidgetCalendarDateBus.consumeRequestedDate()
        try {
            // LocalDate.parse expects ISO yyyy-MM-dd and throws an IllegalArgumentException
            // subtype otherwise. In that case neither the date nor the view mode changes.
            selectedDate.value = LocalDate.parse(requestedDate)
            viewModel.setViewMode(CalendarViewMode.DAY)
        } catch (cause: IllegalArgumentException) {
            cause.printStackTrace()
        }
    }
}
