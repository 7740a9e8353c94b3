/*
 * Defers background services until the app allows them: after a two-second wait it initialises the
 * secret store on the IO dispatcher, suspends until the store is ready, and only then starts LAN
 * sync through its controller. Each step logs its start and elapsed milliseconds.
 */
package com.fendato

import androidx.compose.runtime.MutableState
import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.domain.sync.LanSyncServerController
import com.fendato.domain.util.system.StartupLog
import kotlin.time.TimeSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

internal suspend fun delayedBackgroundStartup(isBackgroundStartupAllowed: MutableState<Boolean>) {
    // The flag is read once, so setting it to true later does not restart a call that has already
    // returned.
    if (!isBackgroundStartupAllowed.value) {
        return
    }

    // Cancelling the caller during this wait skips both startup steps.
    delay(2000L)
    startSecretStoreAndLanSync()
}

/** Starts the secret store, waits until it is ready, then starts LAN sync when this device is paired. */
internal suspend fun startSecretStoreAndLanSync() {
    withContext(Dispatchers.IO) {
        val koin = GlobalContext.get()
        val secretStoreStepName = "Secret store startup"
        StartupLog.step("$secretStoreStepName started")
        val secretStoreStartedAt = TimeSource.Monotonic.markNow()
        try {
            koin.get<DesktopSecretStore>()
                .apply { initialise() }
                .awaitReadyState()
        } finally {
            // This runs in finally, so the duration is logged even on failure, but the exception
            // still propagates and LAN sync is never attempted.
            StartupLog.step("$secretStoreStepName ended after ${secretStoreStartedAt.elapsedNow().inWholeMilliseconds} ms")
        }
        val lanSyncStepName = "LAN sync startup"
        StartupLog.step("$lanSyncStepName started")
        val lanSyncStartedAt = TimeSource.Monotonic.markNow()
        try {
            koin.get<LanSyncServerController>().startIfPaired()
        } finally {
            StartupLog.step("$lanSyncStepName ended after ${lanSyncStartedAt.elapsedNow().inWholeMilliseconds} ms")
        }
    }
}
