/*
 * Handles each calendar event request from the widget event bus by opening either a birthday
 * person's note or the matching event's editor. Requests go through emit, which updates the
 * Compose state holders passed in and triggers recomposition.
 */
package com.fendato.presentation.calendar

import androidx.compose.runtime.MutableState
import com.fendato.domain.util.eventbus.CalendarEventRequest
import com.fendato.domain.util.eventbus.WidgetCalendarEventBus
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.datetime.LocalDate

internal class CalendarEventRequestCollector(
    private val viewModel: CalendarViewModel,
    private val openedBirthdayPersonNoteId: MutableState<String?>,
    private val selectedDate: MutableState<LocalDate?>,
    private val eventEditorState: MutableState<EventEditorState?>,
) : FlowCollector<CalendarEventRequest> {
    override suspend fun emit(request: CalendarEventRequest) {
        // Consumed before any branch, so the request is cleared even when the code below returns
        // early or finds no event.
        WidgetCalendarEventBus.consumeRequestedEvent()
        // A birthday note id takes precedence, and block and occurrence data are ignored when it
        // is present.
        if (request.birthdayPersonNoteId != null) {
            openedBirthdayPersonNoteId.value = request.birthdayPersonNoteId
            return
        }

        // With a null blockId nothing changes. first() takes only the event flow's first value,
        // and a null event leaves both states untouched. Otherwise the date is set before the
        // editor state.
        viewModel.eventForBlock(request.blockId ?: return, request.occurrenceDate).first()?.let { event ->
            selectedDate.value = LocalDate.parse(event.dateString)
            eventEditorState.value = event.toEditorState()
        }
    }
}
