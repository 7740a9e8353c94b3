/*
 * Holds at most one pending calendar open request; a newer request replaces an unconsumed one, and
 * each new collector receives it until consumeRequestedEvent clears it.
 */
package com.fendato.domain.util.eventbus

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

/** A calendar event the calendar is asked to open, kept until consumed. */
object WidgetCalendarEventBus {
    private val requestedEvent = MutableStateFlow<CalendarEventRequest?>(null)
    val requestedEvents = requestedEvent.filterNotNull()

    fun requestEvent(blockId: String, occurrenceDate: String?) {
        requestedEvent.value = CalendarEventRequest(blockId, occurrenceDate)
    }

    fun requestBirthday(personNoteId: String) {
        // A birthday request carries only the person note id, with block and date left null.
        requestedEvent.value = CalendarEventRequest(null, null, personNoteId)
    }

    fun consumeRequestedEvent() {
        requestedEvent.value = null
    }
}
