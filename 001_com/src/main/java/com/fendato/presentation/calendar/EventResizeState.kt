/*
 * Holds Compose snapshot state for resizing a calendar event, so readers recompose whenever either
 * value changes.
 */
package com.fendato.presentation.calendar

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

internal class EventResizeState {
    /**
     * Null means no event is being resized.
     */
    public var eventInResizeMode: CalendarEvent? by mutableStateOf(null)
    public var preview: EventResizePreview? by mutableStateOf(null)
}
