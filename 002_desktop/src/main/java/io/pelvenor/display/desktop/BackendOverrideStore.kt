package io.pelvenor.display.desktop

import java.io.File

/**
 * Keeps the manager's backend override, the base URL of a backend that serves both the display
 * page and the API, in [file]. No file (or a blank one) means the built-in cloud backend.
 */
class BackendOverrideStore(private val file: File) {
    fun load(): String? = runCatching { file.readText().trim() }.getOrNull()?.takeIf { it.isNotEmpty() }

    /** Saving null or a blank URL removes the override. */
    fun save(url: String?) {
        val value = url?.trim()
        if (value.isNullOrEmpty()) file.delete() else atomicWriteText(file, value)
    }
}
