/*
 * Keeps the AI settings in SettingsManager. The mode, provider, knowledge mode, installed model
 * list and selected model are mirrored in StateFlows, and each setter updates its flow right after
 * writing the setting. Provider configs go to SecureAiKeyStorage on the IO dispatcher, and a
 * removal also records a tombstone row so the deletion can be synced. Picking a provider switches
 * generation to external, and picking a local model switches it to local.
 */
package com.fendato.domain.ai.external

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.dao.SelfHostDeletedApiConfigDao
import com.fendato.data.local.room.entity.SelfHostDeletedApiConfigEntity
import com.fendato.domain.ai.AiGenerationMode
import com.fendato.domain.ai.KnowledgeMode
import com.fendato.domain.ai.models.InstalledLocalModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlin.time.Clock

class AiSettingsRepositoryImpl(
    private val settingsManager: SettingsManager,
    private val secureAiKeyStorage: SecureAiKeyStorage,
    private val deletedApiConfigDao: SelfHostDeletedApiConfigDao,
) : AiSettingsRepository {
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * A stored name that matches no constant, including an empty one, falls back to LOCAL through
     * enumValueOrDefault.
     */
    private val _aiGenerationMode = MutableStateFlow(
        enumValueOrDefault(settingsManager.aiGenerationModeFlow.value, AiGenerationMode.LOCAL),
    )
    override val aiGenerationMode: StateFlow<AiGenerationMode> = _aiGenerationMode.asStateFlow()

    private val _selectedExternalProvider = MutableStateFlow(
        enumValueOrDefault(settingsManager.aiExternalProviderFlow.value, ExternalAiProvider.OPENAI),
    )
    override val selectedExternalProvider: StateFlow<ExternalAiProvider> = _selectedExternalProvider.asStateFlow()

    private val _knowledgeMode = MutableStateFlow(
        enumValueOrDefault(settingsManager.aiKnowledgeModeFlow.value, KnowledgeMode.DEFAULT),
    )
    override val knowledgeMode: StateFlow<KnowledgeMode> = _knowledgeMode.asStateFlow()

    /**
     * These two are the settings flows themselves with no local copy, so their setters below only
     * write through SettingsManager.
     */
    override val maxOutputTokens: StateFlow<Int> = settingsManager.aiMaxOutputTokensFlow
    override val localContextLength: StateFlow<Int> = settingsManager.aiLocalContextLengthFlow

    /**
     * An unreadable or missing JSON list starts as empty instead of failing construction; the next
     * save then overwrites the stored text.
     */
    private val _installedLocalModels = MutableStateFlow(
        runCatching {
            json.decodeFromString<List<InstalledLocalModel>>(settingsManager.aiInstalledLocalModelsJson)
        }.getOrDefault(emptyList()),
    )
    override val installedLocalModels: StateFlow<List<InstalledLocalModel>> = _installedLocalModels.asStateFlow()

    /**
     * The setting uses an empty string for no selection, which becomes null here;
     * unregisterLocalModel and clearAll write the empty string back.
     */
    private val _selectedLocalModelFileName =
        MutableStateFlow(settingsManager.aiSelectedLocalModelFlow.value.ifEmpty { null })
    override val selectedLocalModelFileName: StateFlow<String?> = _selectedLocalModelFileName.asStateFlow()

    override fun setAiGenerationMode(mode: AiGenerationMode) {
        settingsManager.saveAiGenerationMode(mode.name)
        _aiGenerationMode.value = mode
    }

    /**
     * The provider is stored first, then the mode switch persists EXTERNAL as well.
     */
    override fun selectExternalProvider(provider: ExternalAiProvider) {
        settingsManager.saveAiExternalProvider(provider.name)
        _selectedExternalProvider.value = provider
        setAiGenerationMode(AiGenerationMode.EXTERNAL)
    }

    override fun setKnowledgeMode(mode: KnowledgeMode) {
        settingsManager.saveAiKnowledgeMode(mode.name)
        _knowledgeMode.value = mode
    }

    override fun setMaxOutputTokens(tokens: Int) = settingsManager.saveAiMaxOutputTokens(tokens)

    override fun setLocalContextLength(tokens: Int) = settingsManager.saveAiLocalContextLength(tokens)

    override suspend fun getProviderConfig(provider: ExternalAiProvider): ExternalAiProviderConfig? =
        withContext(Dispatchers.IO) { secureAiKeyStorage.getConfig(provider) }

    override suspend fun saveProviderConfig(provider: ExternalAiProvider, config: ExternalAiProviderConfig) {
        withContext(Dispatchers.IO) { secureAiKeyStorage.saveConfig(provider, config) }
    }

    override suspend fun deleteProviderConfig(provider: ExternalAiProvider) {
        applyRemoteProviderConfigDeletion(provider, Clock.System.now().toEpochMilliseconds())
    }

    /**
     * The key is cleared first, then a tombstone is written, keyed by the provider's enum name,
     * with the given time; a local delete passes the current time.
     */
    override suspend fun applyRemoteProviderConfigDeletion(provider: ExternalAiProvider, deletedAt: Long) {
        withContext(Dispatchers.IO) { secureAiKeyStorage.clearConfig(provider) }
        deletedApiConfigDao.upsertTombstone(SelfHostDeletedApiConfigEntity(provider.name, deletedAt))
    }

    /**
     * Registering a file name that is already present replaces that entry and moves it to the end
     * of the list with a fresh timestamp.
     */
    override fun registerLocalModel(fileName: String, displayName: String, isBundledDefault: Boolean) {
        val model = InstalledLocalModel(fileName, displayName, isBundledDefault, Clock.System.now().toEpochMilliseconds())
        saveInstalledModels(_installedLocalModels.value.filter { it.fileName != fileName } + model)
    }

    /**
     * Removing the selected model also clears the selection, but the generation mode is left as it
     * is.
     */
    override fun unregisterLocalModel(fileName: String) {
        saveInstalledModels(_installedLocalModels.value.filter { it.fileName != fileName })
        if (_selectedLocalModelFileName.value == fileName) {
            settingsManager.saveAiSelectedLocalModel("")
            _selectedLocalModelFileName.value = null
        }
    }

    override fun selectLocalModel(fileName: String) {
        settingsManager.saveAiSelectedLocalModel(fileName)
        _selectedLocalModelFileName.value = fileName
        setAiGenerationMode(AiGenerationMode.LOCAL)
    }

    /**
     * Besides forgetting keys and models, this resets generation to LOCAL with no local model
     * selected; the knowledge mode and token limits stay.
     */
    override fun clearAll() {
        secureAiKeyStorage.clearAll()
        saveInstalledModels(emptyList())
        settingsManager.saveAiSelectedLocalModel("")
        _selectedLocalModelFileName.value = null
        setAiGenerationMode(AiGenerationMode.LOCAL)
    }

    /**
     * Writes the JSON first, then publishes the same list, so the flow and the stored setting hold
     * equal lists.
     */
    private fun saveInstalledModels(models: List<InstalledLocalModel>) {
        settingsManager.saveAiInstalledLocalModelsJson(json.encodeToString(models))
        _installedLocalModels.value = models
    }

    /**
     * Matches the exact, case-sensitive constant name: for AiGenerationMode, "EXTERNAL" gives
     * EXTERNAL, while "external" falls back to the default.
     */
    private inline fun <reified E : Enum<E>> enumValueOrDefault(name: String, default: E): E =
        enumValues<E>().firstOrNull { it.name == name } ?: default
}
