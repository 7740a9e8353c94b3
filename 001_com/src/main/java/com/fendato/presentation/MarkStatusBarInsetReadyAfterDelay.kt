/*
 * Marks the status bar inset ready after a 500 ms delay, whatever the inset; cancelling during the
 * delay skips the update.
 */
package com.fendato.presentation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

internal suspend fun markStatusBarInsetReadyAfterDelay(
    isStatusBarInsetReady: MutableState<Boolean>,
) {
    delay(500.milliseconds)
    isStatusBarInsetReady.value = true
}
