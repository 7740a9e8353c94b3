package com.fendato.presentation.ai

import com.fendato.domain.ai.ReindexProgress
import kotlinx.coroutines.flow.FlowCollector

/**
 * Relays embedding reindex progress into the same embedding setup state the download
 * collector updates.
 */
internal class EmbeddingReindexCollector(
    private val viewModel: RagViewModel,
) : FlowCollector<ReindexProgress> {
    override suspend fun emit(value: ReindexProgress) {
        // Overwrites whatever the download collector last set; the latest emission from either
        // collector wins.
        viewModel._embeddingSetupState.value = EmbeddingSetupState.Indexing(value.completed, value.total)
    }
}
