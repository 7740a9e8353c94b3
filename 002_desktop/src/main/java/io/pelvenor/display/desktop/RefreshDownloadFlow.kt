/*
 * Refreshes the update and downloads it, passing the hydrated result to
 * downloadHydratedAndMaybeExit along with ::cefDispose and a callback that exits the application
 * once the update is ready to install.
 */
package io.pelvenor.display.desktop

import androidx.compose.ui.window.ApplicationScope
import io.pelvenor.host.desktop.updater.Updater

internal suspend fun refreshDownloadFlow(updater: Updater, applicationScope: ApplicationScope) {
    updater.refreshAndDownload { hydrated ->
        downloadHydratedAndMaybeExit(
            updater = updater,
            hydrated = hydrated,
            cefDispose = ::cefDispose,
            onReadyToInstall = { applicationScope.exitApplication() },
        )
    }
}
