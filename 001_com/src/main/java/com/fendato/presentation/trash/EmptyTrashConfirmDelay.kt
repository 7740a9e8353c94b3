/*
 * Waits a quarter second, then calls the given empty-trash confirmation callback.
 */
package com.fendato.presentation.trash

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

private suspend fun confirmEmptyAfterDelay(onConfirmEmpty: () -> Unit) {
    delay(250.milliseconds)
    onConfirmEmpty()
}
