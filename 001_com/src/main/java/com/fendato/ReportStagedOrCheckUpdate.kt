/*
 * Picks the post-launch update action: nothing when background startup is disallowed, a failure
 * report when a staged installer could not start, otherwise an update check on the IO dispatcher
 * after 30 seconds.
 */
package com.fendato

import androidx.compose.runtime.MutableState
import com.fendato.domain.update.AppUpdateController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.koin.core.context.GlobalContext

internal suspend fun reportStagedOrCheckUpdate(
    stagedUpdateCouldNotStart: Boolean,
    isBackgroundStartupAllowedState: MutableState<Boolean>,
) {
    // The flag is read once at entry, so clearing it later does not stop the pending wait.
    if (!isBackgroundStartupAllowedState.value) return
    if (stagedUpdateCouldNotStart) {
        GlobalContext.get()
            .get<AppUpdateController>()
            .reportInstallerCouldNotStart()
        return
    }
    delay(30_000L)
    checkForUpdates()
}

internal suspend fun checkForUpdates() {
    withContext(Dispatchers.IO) { checkForAppUpdate() }
}

/** Tells the user the staged installer could not start at this launch. */
internal fun showStagedUpdateFailure() {
    GlobalContext.get().get<AppUpdateController>().reportInstallerCouldNotStart()
}
