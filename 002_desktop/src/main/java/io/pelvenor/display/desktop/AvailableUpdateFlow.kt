/*
 * Installs an offered update along one of two paths. If the update's assets are not yet hydrated,
 * it refreshes and downloads them first. Otherwise it downloads the available update directly.
 * Both paths pass ::cefDispose and a callback that exits the application when the update is ready
 * to install.
 */
package io.pelvenor.display.desktop

import androidx.compose.ui.window.ApplicationScope
import io.pelvenor.host.desktop.updater.Updater
import io.pelvenor.host.desktop.updater.UpdaterState

internal suspend fun availableUpdateFlow(
    updater: Updater,
    available: UpdaterState.Available,
    applicationScope: ApplicationScope,
) {
    if (!available.assetsHydrated) {
        updater.refreshAndDownload { hydrated ->
            downloadHydratedAndMaybeExit(
                updater = updater,
                hydrated = hydrated,
                cefDispose = ::cefDispose,
                onReadyToInstall = { applicationScope.exitApplication() },
            )
        }
        // This return keeps the direct download below from also running for an update that is not
        // yet hydrated.
        return
    }

    downloadAvailableAndMaybeExit(
        updater = updater,
        available = available,
        cefDispose = ::cefDispose,
        onReadyToInstall = { applicationScope.exitApplication() },
    )
}
