package com.fendato.domain.ai

import com.fendato.data.local.prefs.SettingsManager
import com.fendato.domain.ai.external.AiSettingsRepository
import com.fendato.domain.ai.models.EMBEDDING_MODEL_FILE
import com.fendato.domain.ai.models.ModelDownloadManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Turns AI features off and clears what they keep: the note index, provider keys and settings,
 * and the local model files (finished and partly downloaded), the note-index model among them.
 */
class DisableAiFeaturesUseCase(
    private val settingsManager: SettingsManager,
    private val aiSettingsRepository: AiSettingsRepository,
    private val noteIndexer: NoteIndexer,
    private val modelDownloadManager: ModelDownloadManager,
) {
    suspend operator fun invoke() {
        settingsManager.saveAiFeaturesDisabled(true)
        val modelFiles = aiSettingsRepository.installedLocalModels.value.map { it.fileName } + EMBEDDING_MODEL_FILE
        aiSettingsRepository.clearAll()
        noteIndexer.clearIndex()
        withContext(Dispatchers.IO) {
            modelFiles.forEach { modelDownloadManager.cancel(it); modelDownloadManager.modelFile(it).delete() }
        }
    }
}
