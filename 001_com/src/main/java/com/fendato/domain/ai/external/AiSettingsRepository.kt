package com.fendato.domain.ai.external

import com.fendato.domain.ai.AiGenerationMode
import com.fendato.domain.ai.KnowledgeMode
import com.fendato.domain.ai.models.InstalledLocalModel
import kotlinx.coroutines.flow.StateFlow

/** The AI settings: mode, provider configs (keys in the secret store), local models and limits. */
interface AiSettingsRepository {
    val aiGenerationMode: StateFlow<AiGenerationMode>
    val selectedExternalProvider: StateFlow<ExternalAiProvider>
    val knowledgeMode: StateFlow<KnowledgeMode>
    val maxOutputTokens: StateFlow<Int>
    val localContextLength: StateFlow<Int>
    val installedLocalModels: StateFlow<List<InstalledLocalModel>>
    val selectedLocalModelFileName: StateFlow<String?>

    fun setAiGenerationMode(mode: AiGenerationMode)
    /** Selects the provider and switches generation to external. */
    fun selectExternalProvider(provider: ExternalAiProvider)
    fun setKnowledgeMode(mode: KnowledgeMode)
    fun setMaxOutputTokens(tokens: Int)
    fun setLocalContextLength(tokens: Int)

    suspend fun getProviderConfig(provider: ExternalAiProvider): ExternalAiProviderConfig?
    suspend fun saveProviderConfig(provider: ExternalAiProvider, config: ExternalAiProviderConfig)
    /** Removes the config and leaves a tombstone so the removal syncs. */
    suspend fun deleteProviderConfig(provider: ExternalAiProvider)
    /** Applies a removal that came from another device at [deletedAt]. */
    suspend fun applyRemoteProviderConfigDeletion(provider: ExternalAiProvider, deletedAt: Long)

    fun registerLocalModel(fileName: String, displayName: String, isBundledDefault: Boolean)
    fun unregisterLocalModel(fileName: String)
    /** Selects the local model and switches generation to local. */
    fun selectLocalModel(fileName: String)

    /** Forgets every provider config and local model choice. */
    fun clearAll()
}
