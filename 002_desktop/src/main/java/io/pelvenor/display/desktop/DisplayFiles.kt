package io.pelvenor.display.desktop

import io.pelvenor.host.desktop.appDir
import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/** The chosen screen's key, see [io.pelvenor.host.desktop.FileScreenKeyStore]. */
val screenKeyFile: File = File(appDir, "display-screen-key")

/** The manager's backend override, see [BackendOverrideStore]. */
val backendOverrideFile: File = File(appDir, "display-backend-override")

/**
 * Writes [text] to a temporary file beside [file] and moves it over [file], so readers see either
 * the old or the new content, never a half-written one.
 */
fun atomicWriteText(file: File, text: String) {
    file.parentFile?.mkdirs()
    val tmp = File.createTempFile(file.name, ".tmp", file.absoluteFile.parentFile)
    try {
        tmp.writeText(text)
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
    } finally {
        tmp.delete()
    }
}

/**
 * The installed launcher of the host (the `jpackage.app-path` of a packaged app, else the
 * process's own command), or null when running from a plain `java` command.
 */
fun installedExecutable(): File? {
    val path = System.getProperty("jpackage.app-path")
        ?: ProcessHandle.current().info().command().orElse(null)
        ?: return null
    val file = File(path)
    return file.takeIf { it.isFile && !it.nameWithoutExtension.startsWith("java") }
}
