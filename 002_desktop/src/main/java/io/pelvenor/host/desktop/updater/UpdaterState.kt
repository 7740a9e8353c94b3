package io.pelvenor.host.desktop.updater

/** Where the updater stands; `DisplayUpdateBanner` shows one banner per state. */
sealed interface UpdaterState {
    data object Idle : UpdaterState

    data object Checking : UpdaterState

    data object UpToDate : UpdaterState

    /**
     * A newer release. While [assetsHydrated] is false the manifest listed no installers yet and
     * [installerUrl] and [sha256] are null; `Updater.refreshAndDownload` fetches them.
     */
    data class Available(
        val latestVersion: String,
        val releaseUrl: String,
        val releaseNotesUrl: String?,
        val assetsHydrated: Boolean,
        val installerUrl: String? = null,
        val sha256: String? = null,
    ) : UpdaterState

    data class Downloading(val progressNote: String) : UpdaterState

    data class DownloadFailed(val reason: String, val releaseUrl: String) : UpdaterState

    data class VerifyFailed(val reason: String, val releaseUrl: String) : UpdaterState

    data class LaunchFailed(val reason: String) : UpdaterState

    data class NoInstallerForOs(val latestVersion: String, val releaseNotesUrl: String?) : UpdaterState

    data class CheckFailed(val reason: String) : UpdaterState
}
