package com.fendato.presentation.ai

import com.fendato.domain.ai.models.ModelDownloadProgress
import kotlinx.coroutines.flow.FlowCollector

/**
 * Publishes on-device chat model download progress and, once the download completes,
 * registers and selects the downloaded model.
 */
internal class GeneratorDownloadCollector(
    private val viewModel: RagViewModel,
) : FlowCollector<ModelDownloadProgress> {
    override suspend fun emit(value: ModelDownloadProgress) {
        // Published before the completion handling, so observers see Completed even if
        // registration below throws.
        viewModel._localGeneratorDownloadProgress.value = value
        if (value is ModelDownloadProgress.Completed) {
            // The same name goes to both registration and selection, so changing it here changes
            // both.
            val fileName = "qwen2.5-1.5b-instruct-q8_0.gguf"
            viewModel.aiSettingsRepository.registerLocalModel(
                fileName,
                fileName,
                true,
            )
            // Selection follows registration, then the installed list is refreshed.
            viewModel.aiSettingsRepository.selectLocalModel(fileName)
            viewModel.refreshInstalledLocalModels()
        }
    }
}
