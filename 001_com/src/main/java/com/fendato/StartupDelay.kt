/*
 * Fallback timer that sets the shared startup flag after four seconds whether or not a frame
 * arrived. It logs only when the flag was still false.
 */
package com.fendato

import androidx.compose.runtime.MutableState
import com.fendato.domain.util.system.StartupLog
import kotlinx.coroutines.delay

/** Unblocks startup work if the first frame never arrives. */
internal class StartupDelay(
    private val isBackgroundStartupAllowed: MutableState<Boolean>,
) {
    suspend fun run() {
        delay(4000L)
        if (!isBackgroundStartupAllowed.value) {
            StartupLog.step("No first frame after 4 s, starting background work anyway")
        }
        isBackgroundStartupAllowed.value = true
    }
}
