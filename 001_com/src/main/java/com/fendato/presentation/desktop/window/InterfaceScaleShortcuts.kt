/*
 * Turns Ctrl or Cmd keyboard shortcuts into interface-scale changes. A key-down event is first
 * checked for modifiers, and then its key is matched against three key sets. The resulting percent
 * is saved through SettingsManager and shown in a toast, but only when it differs from the stored
 * value.
 */
package com.fendato.presentation.desktop.window

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.presentation.settings.showInterfaceScaleToast
import com.fendato.ui.theme.interfaceScalePercentMovedBySteps

private val ScaleUpKeys: Set<Key> = setOf(Key.Equals, Key.Plus, Key.NumPadAdd)
private val ScaleDownKeys: Set<Key> = setOf(Key.Minus, Key.NumPadSubtract)
private val ScaleResetKeys: Set<Key> = setOf(Key.Zero, Key.NumPad0)

/**
 * Ctrl/Cmd (without Alt) with +, - or 0 changes or resets the interface scale.
 * Returns false if [event] is not a scale shortcut.
 */
fun handleInterfaceScaleShortcut(event: KeyEvent, settingsManager: SettingsManager): Boolean {
    val pressed =
        (event.isCtrlPressed || event.isMetaPressed) && !event.isAltPressed
    // Key-up events and Ctrl+Alt combinations return false, so only the press itself changes the
    // scale.
    if (event.type != KeyEventType.KeyDown || !pressed) {
        return false
    }
    val current = settingsManager.interfaceScalePercent
    val next =
        when (event.key) {
            in ScaleUpKeys -> interfaceScalePercentMovedBySteps(current, 1)
            in ScaleDownKeys -> interfaceScalePercentMovedBySteps(current, -1)
            in ScaleResetKeys -> 100
            else -> return false
        }
    // Pressing 0 while already at 100 skips both the save and the toast.
    if (next != current) {
        settingsManager.saveInterfaceScalePercent(next)
        showInterfaceScaleToast(next)
    }
    // True is returned even when nothing changed, so the shortcut is still reported as handled.
    return true
}
