package com.fendato.presentation.ai

import com.fendato.domain.ai.models.ModelDownloadProgress
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps embedding-model download progress onto the [RagViewModel]'s embedding setup state.
 * A paused download puts the setup back to [EmbeddingSetupState.Required].
 */
internal class EmbeddingDownloadCollector(
    private val viewModel: RagViewModel,
) : FlowCollector<ModelDownloadProgress> {
    override suspend fun emit(value: ModelDownloadProgress) {
        // Every emission overwrites the state, so the latest value wins; the when has no else
        // branch, so a new progress case will not compile here.
        viewModel._embeddingSetupState.value = when (value) {
            is ModelDownloadProgress.Downloading -> EmbeddingSetupState.Downloading(value.fraction)
            ModelDownloadProgress.Completed -> EmbeddingSetupState.DownloadComplete
            is ModelDownloadProgress.Failed -> EmbeddingSetupState.DownloadFailed(value.problem)
            ModelDownloadProgress.Paused -> EmbeddingSetupState.Required
        }
    }
}
