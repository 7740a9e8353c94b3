package com.fendato.presentation.desktop

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * App-wide state for the desktop window's most-recent transient toast.
 * `null` means "no toast currently showing".
 */
object DesktopToastBus {
    private val _currentToast = MutableStateFlow<DesktopToast?>(null)
    val currentToast: StateFlow<DesktopToast?> = _currentToast.asStateFlow()

    fun show(message: String) {
        // The new timestamp makes a repeated message a distinct value, so the StateFlow still
        // emits it.
        _currentToast.value = DesktopToast(message, System.nanoTime())
    }
}
