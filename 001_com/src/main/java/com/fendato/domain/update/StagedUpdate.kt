package com.fendato.domain.update

import com.fendato.core.desktop.DesktopAppStorage
import java.io.File
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** What happened when a staged update was to be installed at launch. */
enum class StagedUpdateStartResult {
    InstallerStarted,
    InstallerCouldNotStart,
    /** The staged version is not newer than the running one; the stale staging was removed. */
    NotNewer,
}

/** Where downloaded installers wait, with the record of the one staged. */
internal fun defaultUpdateDirectory(): File = File(DesktopAppStorage.fendatoDirectory, "update")

@Serializable
internal data class StagedUpdateRecord(val version: String, val installerPath: String)

internal fun stagedUpdateRecordFile(directory: File): File = File(directory, "staged.json")

/**
 * True when [candidate] is a later version than [current], compared number by number
 * ("1.10.0" is after "1.9.2"). An unknown running version (a development run) is never updated.
 */
internal fun isNewerVersion(candidate: String, current: String?): Boolean {
    if (current == null) return false
    fun parts(version: String) = version.split('.', '-', '+').map { it.toIntOrNull() ?: 0 }
    val candidateParts = parts(candidate)
    val currentParts = parts(current)
    for (index in 0 until maxOf(candidateParts.size, currentParts.size)) {
        val difference = candidateParts.getOrElse(index) { 0 } - currentParts.getOrElse(index) { 0 }
        if (difference != 0) return difference > 0
    }
    return false
}

/** Starts the system's installer for [installer], chosen by its file type; false when it cannot start. */
internal fun startInstallerProcess(installer: File): Boolean {
    val path = installer.absolutePath
    val command = when (installer.extension.lowercase()) {
        "msi" -> listOf("msiexec", "/i", path)
        "exe" -> listOf(path)
        "pkg", "dmg" -> listOf("open", path)
        else -> listOf("xdg-open", path)
    }
    return installer.exists() && runCatching { ProcessBuilder(command).start() }.isSuccess
}

/** A downloaded update waiting to be installed. */
class StagedUpdateInstallation internal constructor(
    private val directory: File,
    val version: String,
    private val installer: File,
    private val startInstaller: (File) -> Boolean = ::startInstallerProcess,
) {
    /**
     * Starts the installer instead of the app when the staged version is newer than
     * [runningVersion]; a staging that is not newer is removed.
     */
    fun installNewerStagedUpdateInsteadOfStarting(runningVersion: String?): StagedUpdateStartResult {
        if (!isNewerVersion(version, runningVersion)) {
            directory.deleteRecursively()
            return StagedUpdateStartResult.NotNewer
        }
        if (!startInstaller(installer)) return StagedUpdateStartResult.InstallerCouldNotStart
        // The installer owns the file now; without the record the next launch starts normally.
        stagedUpdateRecordFile(directory).delete()
        return StagedUpdateStartResult.InstallerStarted
    }

    /** Tries the installer once more as this run quits, when the staged version is newer. */
    fun installStagedUpdateWhenAppQuits(runningVersion: String?) {
        if (!isNewerVersion(version, runningVersion)) return
        Runtime.getRuntime().addShutdownHook(
            Thread {
                if (startInstaller(installer)) stagedUpdateRecordFile(directory).delete()
            },
        )
    }
}

/** The update staged in [directory] by an earlier run, or null when none is. */
fun detectStagedUpdateInstallation(directory: File = defaultUpdateDirectory()): StagedUpdateInstallation? {
    val record = runCatching {
        Json.decodeFromString<StagedUpdateRecord>(stagedUpdateRecordFile(directory).readText())
    }.getOrNull() ?: return null
    return StagedUpdateInstallation(directory, record.version, File(record.installerPath))
}
