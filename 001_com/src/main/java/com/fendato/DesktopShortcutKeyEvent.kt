package com.fendato

import androidx.compose.ui.input.key.KeyEvent
import com.fendato.data.local.prefs.SettingsManager

/** The app's own shortcuts (search, interface scale), seen before the focused content; true when used. */
internal fun SettingsManager.handleDesktopShortcutKeyEvent(event: KeyEvent): Boolean =
    ShortcutKeyHandler(this)(event)
