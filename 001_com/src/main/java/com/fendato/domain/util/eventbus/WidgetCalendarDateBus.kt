package com.fendato.domain.util.eventbus

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

/** A date (ISO) the calendar is asked to show, kept until consumed. */
object WidgetCalendarDateBus {
    private val requestedDate = MutableStateFlow<String?>(null)
    val requestedDates = requestedDate.filterNotNull()

    fun requestDate(dateString: String) {
        requestedDate.value = dateString
    }

    fun consumeRequestedDate() {
        requestedDate.value = null
    }
}
