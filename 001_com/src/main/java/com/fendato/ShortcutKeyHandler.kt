/*
 * Routes a window-level key event either to the search palette, for Ctrl+F or Cmd+F on key down,
 * or else to handleInterfaceScaleShortcut with the main settings manager. It returns whether the
 * event was consumed.
 */
package com.fendato

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.presentation.desktop.DesktopSearchShortcutBus
import com.fendato.presentation.desktop.window.handleInterfaceScaleShortcut

/** Handles app-level non-editor shortcuts (search palette and interface scaling). */
internal class ShortcutKeyHandler(
    private val mainSettingsManager: SettingsManager,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean =
        when {
            // Only KeyDown matches here, so the KeyUp of the same Ctrl+F falls through to the
            // scale handler.
            event.type == KeyEventType.KeyDown &&
                event.key == Key.F &&
                (event.isCtrlPressed || event.isMetaPressed) -> {
                DesktopSearchShortcutBus.requestOpen()
                true
            }
            else -> handleInterfaceScaleShortcut(event, mainSettingsManager)
        }
}
