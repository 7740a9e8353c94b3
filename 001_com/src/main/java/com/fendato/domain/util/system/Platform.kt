package com.fendato.domain.util.system

import com.fendato.core.desktop.DesktopAppStorage
import com.fendato.core.desktop.eraseRequestMarker
import com.fendato.presentation.desktop.DesktopRestartBus

/** This build is the desktop app. */
fun isDesktopPlatform(): Boolean = true

fun isWindowsDesktop(): Boolean = osName().startsWith("windows")

fun isLinuxDesktop(): Boolean = osName().contains("linux")

private fun osName(): String = System.getProperty("os.name").orEmpty().lowercase()

private object VersionSource

/** The version in the app jar's manifest; null when the app runs from loose classes. */
val appVersionName: String? = VersionSource::class.java.`package`?.implementationVersion

/** Debug behaviour is switched on with `-Dfendato.debug=true`. */
fun isDebugBuild(): Boolean = System.getProperty("fendato.debug").toBoolean()

/** Tells the user the result of an action they just took. */
fun showFeedback(message: String) = showNativeToast(message)

/** Desktops have no vibration motor, so there is nothing to trigger. */
fun triggerHapticFeedback() {}

/** Asks the app to quit and start again. */
fun restartApplication() = DesktopRestartBus.requestRestart()

/**
 * Erases all notes, media, settings and secrets of this device. The files are open while the app
 * runs, so the erase is recorded and done at the next start, before anything opens them; with
 * [restartNow] the app restarts right away. False when the erase could not be recorded.
 */
fun eraseAllAppData(restartNow: Boolean = true): Boolean {
    val recorded = runCatching {
        DesktopAppStorage.fendatoDirectory.mkdirs()
        eraseRequestMarker(DesktopAppStorage.fendatoDirectory).createNewFile()
    }.isSuccess
    if (recorded && restartNow) restartApplication()
    return recorded
}
