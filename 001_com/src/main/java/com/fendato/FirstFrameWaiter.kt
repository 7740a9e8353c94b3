package com.fendato

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import com.fendato.domain.util.system.StartupLog

/** Waits for the first drawn frame before allowing background startup work. */
internal class FirstFrameWaiter(
    private val isBackgroundStartupAllowed: MutableState<Boolean>,
) {
    suspend fun run() {
        // Suspends until the next frame; the empty callback only marks its timing.
        withFrameNanos { }
        StartupLog.step("First frame of the main window drawn")
        isBackgroundStartupAllowed.value = true
    }
}
