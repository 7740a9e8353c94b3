package com.fendato.domain.space

import com.fendato.data.local.prefs.SettingsManager
import kotlinx.coroutines.flow.StateFlow

/** The space the app shows; kept in the settings so it survives a restart. */
class ActiveSpaceStore(private val settingsManager: SettingsManager) {
    val activeSpaceId: StateFlow<String> = settingsManager.activeSpaceIdFlow

    fun currentActiveSpaceId(): String = activeSpaceId.value

    fun setActiveSpace(spaceId: String) = settingsManager.saveActiveSpaceId(spaceId)
}
