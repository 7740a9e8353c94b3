package com.fendato.presentation.ai

import com.fendato.domain.ai.models.ModelDownloadProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Collects the embedding-model download progress [flow] into the view model's embedding
 * setup state.
 */
internal class EmbeddingDownloadJob(
    private val flow: Flow<ModelDownloadProgress>,
    private val viewModel: RagViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // collect suspends until the flow ends, so this job stays active for the whole download;
        // cancelling it stops the state updates.
        flow.collect(EmbeddingDownloadCollector(viewModel))
    }
}
