package com.fendato.presentation.desktop.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.fendato.ui.theme.LocalAppIsDark
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.ptr.IntByReference
import com.sun.jna.win32.StdCallLibrary
import java.awt.Frame

private val isWindows = System.getProperty("os.name").orEmpty().startsWith("Windows")

// Windows 10 20H1 and later: the system title bar of the window is drawn dark when set.
private const val DWMWA_USE_IMMERSIVE_DARK_MODE = 20

private interface Dwmapi : StdCallLibrary {
    fun DwmSetWindowAttribute(hwnd: Pointer, attribute: Int, value: IntByReference, size: Int): Int
}

private val dwmapi: Dwmapi? by lazy { runCatching { Native.load("dwmapi", Dwmapi::class.java) }.getOrNull() }

/**
 * On Windows, draws the system title bar of [window] dark while the app is dark, so a window with
 * the native frame matches the theme. Does nothing elsewhere.
 */
@Composable
fun MatchWindowsTitleBarToAppTheme(window: Frame) {
    if (!isWindows) return
    val isDark = LocalAppIsDark.current
    LaunchedEffect(window, isDark) {
        val api = dwmapi ?: return@LaunchedEffect
        val hwnd = runCatching { Native.getComponentPointer(window) }.getOrNull() ?: return@LaunchedEffect
        api.DwmSetWindowAttribute(hwnd, DWMWA_USE_IMMERSIVE_DARK_MODE, IntByReference(if (isDark) 1 else 0), 4)
    }
}
