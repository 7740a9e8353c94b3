package com.fendato

import androidx.compose.ui.window.ApplicationScope
import com.fendato.core.desktop.DesktopSingleInstance
import com.fendato.presentation.desktop.DesktopRestartBus
import com.fendato.presentation.desktop.window.DesktopAppRelauncher
import com.fendato.presentation.shared.editor.ActiveEditorRegistry
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Spawns a fresh Fendato process and exits the current one when a restart has been requested.
 * Pending editor changes are flushed before the new instance starts.
 */
internal class RestartOnExit(
    private val application: ApplicationScope,
) {
    suspend fun run() {
        // Without a pending restart request this returns and the app keeps running.
        if (!DesktopRestartBus.isRestartRequested) return
        // NonCancellable lets the editor flush finish even if this coroutine is cancelled during
        // shutdown.
        withContext(NonCancellable) {
            ActiveEditorRegistry.flushAllPending()
        }
        // Ownership is released before the relaunch so the new process can claim the single
        // instance.
        DesktopSingleInstance.releaseOwnership()
        DesktopAppRelauncher.startNewInstance()
        application.exitApplication()
    }
}
