package com.fendato

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun startSyncAfterDelay(
    isBackgroundStartupAllowedState: MutableState<Boolean>,
) {
    // The flag is read once; when false, sync is never armed, otherwise after 5 s on IO.
    if (!isBackgroundStartupAllowedState.value) return
    delay(5_000L)
    startFirstSelfHostSync()
}

/** Arms the sync schedules (self-host when a vault is set up), which run the first sync. */
internal suspend fun startFirstSelfHostSync() {
    withContext(Dispatchers.IO) { armSyncSchedules() }
}
