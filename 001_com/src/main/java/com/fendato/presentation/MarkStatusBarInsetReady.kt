/*
 * Marks the status bar inset ready once the top inset is positive; a zero inset leaves the flag
 * untouched.
 */
package com.fendato.presentation

import androidx.compose.runtime.MutableState

internal suspend fun markStatusBarInsetReady(
    statusBarInsetTopPx: Int,
    isStatusBarInsetReady: MutableState<Boolean>,
) {
    if (statusBarInsetTopPx > 0) {
        isStatusBarInsetReady.value = true
    }
}
