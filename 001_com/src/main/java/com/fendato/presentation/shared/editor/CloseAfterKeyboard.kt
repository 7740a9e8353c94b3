package com.fendato.presentation.shared.editor

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.unit.Density

import com.fendato.presentation.shared.editor.blockViews.checkbox.ReminderPickerState

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

import kotlin.time.Duration.Companion.milliseconds

/**
 * Waits for the IME to fully close (up to 600ms), then 50ms extra delay, then runs
 * [action], then clears [ReminderPickerState]'s "opening" toggle.
 */
internal suspend fun closeAfterKeyboard(
    action: () -> Unit,
    reminderPickerState: ReminderPickerState,
    imeInsets: WindowInsets,
    density: Density,
) {
    // Never waits more than 600ms. If the inset never reaches 0, the timeout's null result is
    // ignored and the steps go on.
    withTimeoutOrNull(600.milliseconds) {
        // The IME counts as closed once its bottom inset reaches 0.
        snapshotFlow { imeInsets.getBottom(density) }.first { it == 0 }
    }
    delay(50.milliseconds)
    action()
    // Cleared after the action runs, whether or not the IME closed.
    reminderPickerState.isReminderPickerOpening = false
}
