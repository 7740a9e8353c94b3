package com.fendato.presentation.shared.editor.blockViews.checkbox

import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

/**
 * Show time preset menu after a small delay.
 *
 * Waits 500ms when the keyboard is open, 50ms otherwise.
 */
internal suspend fun showTimePresetMenuAfterDelay(
    isKeyboardOpen: Boolean,
    pickerState: ReminderPickerState,
) {
    if (isKeyboardOpen) {
        // Keyboard open: wait 500ms
        delay(500.milliseconds)
    } else {
        // No keyboard: short 50ms delay
        delay(50.milliseconds)
    }
    // Cancellation during delay throws before these writes, so isReminderPickerOpening stays true
    // and the time preset menu stays hidden.
    pickerState.showTimePresetMenu = true
    pickerState.isReminderPickerOpening = false // Clear opening flag
}
