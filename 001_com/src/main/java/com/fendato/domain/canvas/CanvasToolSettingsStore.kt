/*
 * Keeps the canvas tools' settings as one JSON string in SettingsManager. Load decodes that
 * string, and falls back to the defaults when nothing is stored or decoding fails. Save always
 * writes the whole object back.
 */
package com.fendato.domain.canvas

import com.fendato.data.local.prefs.SettingsManager
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** The canvas tools' last settings on this device. */
@Serializable
data class CanvasToolSettings(
    val pen: CanvasStrokeStyle = CanvasStrokeStyle(),
    val highlighter: CanvasStrokeStyle = CanvasStrokeStyle(color = "yellow", width = 16f, opacity = 1f, usesPressure = false),
    val line: CanvasStrokeStyle = CanvasStrokeStyle(usesPressure = false),
    val lineStyle: CanvasLineStyle = CanvasLineStyle.SOLID,
    val eraserRadius: Float = CanvasEraserSettings().radius,
    val text: CanvasTextStyle = CanvasTextStyle(),
)

/** Keeps [CanvasToolSettings] in the settings, as JSON; unreadable settings give the defaults. */
class CanvasToolSettingsStore(private val settingsManager: SettingsManager) {
    /**
     * Unknown keys in stored JSON are skipped, and any keys that are missing take the constructor
     * defaults.
     */
    private val json = Json { ignoreUnknownKeys = true }

    fun load(): CanvasToolSettings =
        settingsManager.getCanvasToolSettingsJson()?.let {
            // A decoding error gives null here, so one bad value resets every tool's settings to
            // the defaults.
            runCatching { json.decodeFromString<CanvasToolSettings>(it) }.getOrNull()
        } ?: CanvasToolSettings()

    fun save(settings: CanvasToolSettings) =
        settingsManager.saveCanvasToolSettingsJson(json.encodeToString(settings))
}
