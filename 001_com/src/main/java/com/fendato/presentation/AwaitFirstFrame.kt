/*
 * Sets the flag to true only after the next frame callback has run.
 */
package com.fendato.presentation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos

internal suspend fun awaitFirstFrame(hasFirstFrameRendered: MutableState<Boolean>) {
    withFrameNanos { }
    hasFirstFrameRendered.value = true
}
