package com.fendato.presentation

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.util.export.MarkdownExport
import com.fendato.domain.util.system.appVersionName

// Records the current version as seen; the update peek shows only once per version and only after onboarding.
private fun claimUpdatePeekForThisLaunch(settingsManager: SettingsManager): Boolean {
    // Without a version name there is nothing to record, so no peek is shown.
    val currentVersion = appVersionName ?: return false
    if (settingsManager.lastUpdatePeekVersion == currentVersion) return false
    // Saved before the onboarding check, so a launch before onboarding finishes still uses up this
    // version's peek, and it won't show later for that version.
    settingsManager.saveLastUpdatePeekVersion(currentVersion)
    return settingsManager.isOnboardingCompleted()
}

private val onLocalImagePicked: ((String?) -> Unit) -> Unit = {}

private val onLocalPhotoTaken: ((String?) -> Unit) -> Unit = {}

private val onLocalDocumentPicked: ((String?) -> Unit) -> Unit = {}

private val onLocalFileOpened: (String, String) -> Unit = { _, _ -> }

private val fendatoAppCallback0: ((String?) -> Unit) -> Unit = {}

private val fendatoAppCallback1: ((String?) -> Unit) -> Unit = {}

private val fendatoAppFileCallback: (String, String) -> Unit = { _, _ -> }

private val fendatoAppCallback3: ((String?) -> Unit) -> Unit = {}

private val fendatoAppMarkdownCallback: (MarkdownExport) -> Unit = {}
