/*
 * Starts an update check on the given updater with manual set to true.
 */
package io.pelvenor.display.desktop

import io.pelvenor.host.desktop.updater.Updater

internal suspend fun updateCheckFlow(updater: Updater) {
    updater.checkForUpdate(manual = true)
}
