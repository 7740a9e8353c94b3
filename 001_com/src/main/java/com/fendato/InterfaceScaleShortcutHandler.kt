/*
 * Wraps handleInterfaceScaleShortcut in a function object bound to one SettingsManager, so
 * key-event APIs can hold it as a handler.
 */
package com.fendato

import androidx.compose.ui.input.key.KeyEvent
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.presentation.desktop.window.handleInterfaceScaleShortcut

/**
 * Thin Function1 key-handler adapter for the interface-scale
 * shortcuts. See [handleInterfaceScaleShortcut].
 */
private class InterfaceScaleShortcutHandler(
    private val mainSettingsManager: SettingsManager,
) : (KeyEvent) -> Boolean {
    /**
     * Passes the shortcut helper's Boolean result through unchanged.
     */
    override fun invoke(event: KeyEvent): Boolean =
        handleInterfaceScaleShortcut(event, mainSettingsManager)
}
