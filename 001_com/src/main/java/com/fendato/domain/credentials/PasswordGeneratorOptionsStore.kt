/*
 * Saves generator settings as JSON and loads them back, using defaults when nothing is stored,
 * decoding fails or no character set is enabled.
 */
package com.fendato.domain.credentials

import com.fendato.data.local.prefs.SettingsManager
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Remembers the last generator settings as JSON in SettingsManager.
 */
class PasswordGeneratorOptionsStore(private val settingsManager: SettingsManager) {
    /**
     * Stored JSON with extra fields still decodes.
     */
    private val json: Json = Json { ignoreUnknownKeys = true }

    fun load(): PasswordGeneratorOptions {
        val rawValue = settingsManager.getPasswordGeneratorOptionsJson() ?: return PasswordGeneratorOptions()
        return try {
            val options = json.decodeFromString<PasswordGeneratorOptions>(rawValue)
            // With all four sets off there would be no characters to draw from.
            if (options.enabledCharacterSetCount > 0) options else PasswordGeneratorOptions()
        } catch (e: Exception) {
            PasswordGeneratorOptions()
        }
    }

    fun save(options: PasswordGeneratorOptions) {
        settingsManager.savePasswordGeneratorOptionsJson(json.encodeToString(options))
    }
}
