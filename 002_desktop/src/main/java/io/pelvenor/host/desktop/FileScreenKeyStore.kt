package io.pelvenor.host.desktop

import java.io.File

/**
 * Keeps the key of the chosen screen (see [ScreenPlacement]) in [file]. A missing, unreadable or
 * blank file reads as no choice; saving null deletes the file.
 */
class FileScreenKeyStore(private val file: File) {
    fun load(): String? = runCatching { file.readText().trim() }.getOrNull()?.takeIf { it.isNotEmpty() }

    fun save(key: String?) {
        if (key == null) {
            file.delete()
            return
        }
        file.parentFile?.mkdirs()
        val tmp = File(file.parentFile, file.name + ".tmp")
        tmp.writeText(key)
        java.nio.file.Files.move(
            tmp.toPath(), file.toPath(),
            java.nio.file.StandardCopyOption.REPLACE_EXISTING, java.nio.file.StandardCopyOption.ATOMIC_MOVE,
        )
    }
}
