package com.fendato.presentation.desktop.window

import java.util.concurrent.TimeUnit

/**
 * Reads GNOME's `button-layout` setting, e.g. "appmenu:minimize,maximize,close": the buttons named
 * before the colon lead, those after it trail. Names other than minimize, maximize and close are
 * skipped; a layout naming none of them (or no colon) gives null.
 */
internal fun parseWindowButtonLayout(value: String): WindowButtonLayout? {
    val sides = value.trim().trim('\'').split(':')
    if (sides.size != 2) return null
    fun kinds(side: String) = side.split(',').mapNotNull { name ->
        when (name.trim()) {
            "minimize" -> WindowButtonKind.Minimize
            "maximize" -> WindowButtonKind.Maximize
            "close" -> WindowButtonKind.Close
            else -> null
        }
    }
    val layout = WindowButtonLayout(kinds(sides[0]), kinds(sides[1]))
    return layout.takeIf { it.leadingButtons.isNotEmpty() || it.trailingButtons.isNotEmpty() }
}

/** The desktop's own button order on Linux; everywhere else (or unreadable) the fallback. */
internal fun systemWindowButtonLayout(): WindowButtonLayout {
    if (!System.getProperty("os.name").orEmpty().startsWith("Linux")) return WindowButtonLayout.Fallback
    val setting = runCatching {
        val process = ProcessBuilder("gsettings", "get", "org.gnome.desktop.wm.preferences", "button-layout")
            .redirectErrorStream(true)
            .start()
        if (!process.waitFor(2, TimeUnit.SECONDS)) {
            process.destroy()
            null
        } else {
            process.inputStream.bufferedReader().readText()
        }
    }.getOrNull()
    return setting?.let(::parseWindowButtonLayout) ?: WindowButtonLayout.Fallback
}
