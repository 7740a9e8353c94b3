package com.fendato.presentation.desktop.window

import java.awt.Frame

private val isRunningOnWindows: Boolean =
    System.getProperty("os.name").orEmpty().contains("win", ignoreCase = true)

/**
 * Brings [window] to the foreground and requests focus for it. On Windows, where a plain
 * [Frame.toFront] may not be enough, always-on-top is briefly enabled around a second
 * [Frame.toFront] and then restored to its previous value.
 */
fun raiseWindowToFront(window: Frame) {
    window.toFront()
    window.requestFocus()
    // Elsewhere, or without always-on-top support, the first raise is all that happens.
    if (!isRunningOnWindows || !window.isAlwaysOnTopSupported) return
    val previousAlwaysOnTop = window.isAlwaysOnTop
    window.isAlwaysOnTop = true
    window.toFront()
    // Restoring keeps a window that was already always-on-top pinned.
    window.isAlwaysOnTop = previousAlwaysOnTop
}
