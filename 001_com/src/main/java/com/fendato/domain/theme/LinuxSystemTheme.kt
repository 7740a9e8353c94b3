package com.fendato.domain.theme

import java.util.concurrent.TimeUnit

/**
 * Whether the Linux desktop is set to dark, from GNOME's `color-scheme` ("prefer-dark") or, where
 * that says nothing, a GTK theme whose name ends in "-dark". Null off Linux or when neither can be
 * read, so the caller falls back to its own signal.
 */
fun resolveLinuxSystemIsDark(): Boolean? {
    if (!System.getProperty("os.name").orEmpty().startsWith("Linux")) return null
    val colorScheme = readGnomeInterfaceSetting("color-scheme")
    if (colorScheme == "prefer-dark") return true
    if (colorScheme == "prefer-light") return false
    val gtkTheme = readGnomeInterfaceSetting("gtk-theme") ?: return null
    return gtkTheme.endsWith("-dark", ignoreCase = true)
}

// The value of org.gnome.desktop.interface KEY without its quotes, or null when gsettings fails.
private fun readGnomeInterfaceSetting(key: String): String? = runCatching {
    val process = ProcessBuilder("gsettings", "get", "org.gnome.desktop.interface", key).start()
    if (!process.waitFor(2, TimeUnit.SECONDS)) {
        process.destroy()
        return null
    }
    if (process.exitValue() != 0) return null
    process.inputStream.bufferedReader().readText().trim().trim('\'')
}.getOrNull()
