package com.fendato.presentation.shared.editor.blockViews.checkbox

import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay

/**
 * Show preset menu after a small delay.
 *
 * Waits 500ms when the keyboard is open, 50ms otherwise.
 */
internal suspend fun showPresetMenuAfterDelay(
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
    // These writes run only after the delay completes; if the coroutine is cancelled while
    // waiting, neither flag changes.
    pickerState.showPresetMenu = true
    pickerState.isReminderPickerOpening = false // Clear opening flag
}
