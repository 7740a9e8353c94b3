package com.fendato.presentation.shared.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import java.awt.KeyEventDispatcher
import java.awt.KeyboardFocusManager
import java.awt.event.KeyEvent

// Enabled handlers in the order they were enabled; Esc goes to the last one only.
private val backHandlers = mutableListOf<() -> Unit>()

private val escapeDispatcher = KeyEventDispatcher { event ->
    val handler = backHandlers.lastOrNull()
    if (handler == null || event.id != KeyEvent.KEY_PRESSED || event.keyCode != KeyEvent.VK_ESCAPE) {
        false
    } else {
        handler()
        true
    }
}

/**
 * Runs [onBack] on the back action while [enabled]. On desktop that is the Esc key, taken before
 * the focused element sees it; of several enabled handlers the most recently enabled one gets it.
 */
@Composable
fun KmpBackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val currentOnBack by rememberUpdatedState(onBack)
    DisposableEffect(enabled) {
        if (!enabled) return@DisposableEffect onDispose { }
        val handler: () -> Unit = { currentOnBack() }
        if (backHandlers.isEmpty()) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(escapeDispatcher)
        }
        backHandlers += handler
        onDispose {
            backHandlers -= handler
            if (backHandlers.isEmpty()) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(escapeDispatcher)
            }
        }
    }
}
