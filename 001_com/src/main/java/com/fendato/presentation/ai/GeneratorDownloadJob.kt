/*
 * Collects download progress through a GeneratorDownloadCollector, then refreshes the view model's
 * model availability.
 */
package com.fendato.presentation.ai

import com.fendato.domain.ai.models.ModelDownloadProgress
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class GeneratorDownloadJob(
    private val flow: Flow<ModelDownloadProgress>,
    private val viewModel: RagViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(GeneratorDownloadCollector(viewModel))
        // Runs only after the flow finishes normally, so a thrown error or cancellation skips it.
        viewModel.refreshModelAvailability()
    }
}
