package com.fendato.presentation.shared.editor.blockViews.checkbox

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * State holder for reminder picker UI flow.
 *
 * Manages the visibility of preset menus and date/time pickers,
 * and the reminder opening flag.
 */
@Stable
class ReminderPickerState {
    /**
     * Each flag is Compose snapshot state, so writes, including those from the delayed show
     * functions, recompose whatever reads them.
     */
    var showPresetMenu by mutableStateOf(false)
    var showTimePresetMenu by mutableStateOf(false)
    var showDatePicker by mutableStateOf(false)
    var showTimePicker by mutableStateOf(false)
    var isReminderPickerOpening by mutableStateOf(false) // Track if reminder picker is opening
}
