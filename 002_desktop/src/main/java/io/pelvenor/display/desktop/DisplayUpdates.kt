package io.pelvenor.display.desktop

import io.pelvenor.host.desktop.appDir
import io.pelvenor.host.desktop.updater.Updater
import io.pelvenor.host.desktop.updater.UpdaterConfig
import io.pelvenor.host.desktop.updater.UpdaterState
import java.io.File
import org.slf4j.LoggerFactory

private val log = LoggerFactory.getLogger("io.pelvenor.display.desktop.DisplayUpdates")

/** Downloaded installers; emptied at start, once an update has run. */
val updateDownloadDir: File = File(appDir, "display-updates")

/**
 * The updater's settings. The manifest address comes from the `pelvenor.update.url` system
 * property or the `PELVENOR_UPDATE_URL` environment variable, else the vendor's update server.
 */
fun buildDisplayUpdaterConfig(): UpdaterConfig = UpdaterConfig(
    manifestUrl = System.getProperty("pelvenor.update.url")
        ?: System.getenv("PELVENOR_UPDATE_URL")?.takeIf { it.isNotBlank() }
        ?: "https://updates.vendor.example/display/latest.json",
    osKey = when {
        isWindows -> "windows"
        isMacOs -> "macos"
        else -> "linux"
    },
    downloadDir = updateDownloadDir,
    skippedVersionFile = File(appDir, "display-skipped-version"),
)

/** Gives [updater] this platform's way of starting an installer, then runs the start-up check. */
suspend fun initUpdaterBackends(updater: Updater, config: UpdaterConfig) {
    updater.setInstallerLauncher { installer ->
        val ext = installer.extension.lowercase()
        val command = when {
            isWindows && ext == "msi" -> listOf("msiexec", "/i", installer.absolutePath)
            isMacOs -> listOf("open", installer.absolutePath)
            isLinux && (ext == "deb" || ext == "rpm") -> listOf("xdg-open", installer.absolutePath)
            else -> {
                installer.setExecutable(true)
                listOf(installer.absolutePath)
            }
        }
        ProcessBuilder(command).directory(config.downloadDir).start()
    }
    updater.checkForUpdate(manual = false)
}

/** Deletes installers left from an earlier update. */
fun cleanupUpdateArtifacts() {
    updateDownloadDir.listFiles()?.forEach { file ->
        if (!file.deleteRecursively()) log.warn("could not delete update artifact {}", file)
    }
}

/**
 * Downloads and verifies the installer of [available]; once it has started, the browser engine
 * is shut down through [cefDispose] and [onReadyToInstall] ends the host so the installer can
 * replace it. On any failure the updater's state says why and the host keeps running.
 */
internal suspend fun downloadAvailableAndMaybeExit(
    updater: Updater,
    available: UpdaterState.Available,
    cefDispose: () -> Unit,
    onReadyToInstall: () -> Unit,
) {
    val installer = updater.download(available) ?: return
    if (!updater.launchInstaller(installer)) return
    cefDispose()
    onReadyToInstall()
}

/** As [downloadAvailableAndMaybeExit], for the state `Updater.refreshAndDownload` fetched afresh. */
internal suspend fun downloadHydratedAndMaybeExit(
    updater: Updater,
    hydrated: UpdaterState.Available,
    cefDispose: () -> Unit,
    onReadyToInstall: () -> Unit,
) {
    if (!hydrated.assetsHydrated) {
        log.warn("release {} still lists no installer; not downloading", hydrated.latestVersion)
        return
    }
    downloadAvailableAndMaybeExit(updater, hydrated, cefDispose, onReadyToInstall)
}
