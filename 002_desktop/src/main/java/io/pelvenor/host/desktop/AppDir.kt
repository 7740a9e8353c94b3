package io.pelvenor.host.desktop

import java.io.File

/**
 * Per-user data folder of the display host: `%LOCALAPPDATA%\Pelvenor\Display` on Windows,
 * `~/Library/Application Support/Pelvenor Display` on macOS, `$XDG_DATA_HOME/pelvenor-display`
 * (default `~/.local/share`) elsewhere.
 */
val appDir: File = run {
    val os = (System.getProperty("os.name") ?: "").lowercase()
    val home = System.getProperty("user.home")
    when {
        "windows" in os ->
            File(System.getenv("LOCALAPPDATA") ?: "$home\\AppData\\Local", "Pelvenor\\Display")
        "mac" in os -> File(home, "Library/Application Support/Pelvenor Display")
        else -> File(System.getenv("XDG_DATA_HOME")?.takeIf { it.isNotBlank() } ?: "$home/.local/share", "pelvenor-display")
    }
}

/** Creates [appDir] if it is missing. */
fun ensureAppDir() {
    appDir.mkdirs()
}

/** The backend of the vendor's cloud, reached at [apiOrigin]. */
fun cloudBackendConfig(apiOrigin: String): io.pelvenor.host.BackendConfig =
    io.pelvenor.host.BackendConfig(kind = "cloud", apiOrigin = apiOrigin)
