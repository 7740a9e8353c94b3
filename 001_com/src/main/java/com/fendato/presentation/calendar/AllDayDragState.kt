/*
 * Holds the all-day strip's drag state, exposing the selected event and the span preview as
 * observable Compose state.
 */
package com.fendato.presentation.calendar

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Drag state for the all-day strip.
 */
class AllDayDragState {
    var selectedEvent by mutableStateOf<CalendarEvent?>(null)
    var preview by mutableStateOf<AllDaySpanPreview?>(null)
    /**
     * Plain field rather than Compose state, so changing it triggers no recomposition.
     */
    var isDragging = false
}
