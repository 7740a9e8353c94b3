package com.fendato.presentation.shared.components

import androidx.compose.material3.SheetState
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.Duration.Companion.milliseconds

// Hides the sheet for at most 250 ms, then always calls onDismiss, also when hiding fails.
internal suspend inline fun dismissAfterTimeout(
    sheetState: SheetState,
    noinline onDismiss: () -> Unit
) {
    try {
        // On timeout this returns null instead of throwing, so the final dismissal still runs.
        withTimeoutOrNull(250.milliseconds) {
            sheetState.hide()
        }
    } catch (e: Throwable) {
        onDismiss()
        // Rethrowing lets cancellation still reach the caller.
        throw e
    }

    onDismiss()
}
