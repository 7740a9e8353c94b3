package com.fendato.presentation.desktop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Set when the app should quit and start again: the application closes its windows when it turns
 * true, and RestartOnExit starts the new process once the old one is done.
 */
object DesktopRestartBus {
    var isRestartRequested: Boolean by mutableStateOf(false)
        private set

    fun requestRestart() {
        isRestartRequested = true
    }
}
