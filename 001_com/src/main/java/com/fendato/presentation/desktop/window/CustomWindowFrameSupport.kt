package com.fendato.presentation.desktop.window

import java.awt.GraphicsDevice
import java.awt.GraphicsEnvironment

/** Whether this desktop can show the app's own window frame instead of the system's. */
object CustomWindowFrameSupport {
    /**
     * The custom frame is an undecorated, transparent window (for its rounded corners), so it needs
     * per-pixel translucency; macOS keeps its native title bar.
     */
    fun isSupportedByDesktop(): Boolean {
        if (GraphicsEnvironment.isHeadless()) return false
        if (System.getProperty("os.name").orEmpty().startsWith("Mac", ignoreCase = true)) return false
        return runCatching {
            GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice
                .isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT)
        }.getOrDefault(false)
    }
}
