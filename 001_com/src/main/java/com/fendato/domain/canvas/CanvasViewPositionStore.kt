package com.fendato.domain.canvas

import com.fendato.data.local.prefs.SettingsManager
import kotlinx.serialization.json.Json

/** The last view position of each canvas on this device, kept in the settings. */
class CanvasViewPositionStore(private val settingsManager: SettingsManager) {
    fun get(noteId: String): CanvasViewPosition? =
        settingsManager.getCanvasViewPositionJson(noteId)?.let {
            runCatching { Json.decodeFromString<CanvasViewPosition>(it) }.getOrNull()
        }

    fun save(noteId: String, position: CanvasViewPosition) =
        settingsManager.saveCanvasViewPositionJson(noteId, Json.encodeToString(position))

    fun remove(noteId: String) = settingsManager.saveCanvasViewPositionJson(noteId, null)
}
