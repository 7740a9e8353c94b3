/*
 * Routes local model upload progress, reported as ModelDownloadProgress, into the view model's
 * upload progress and state, and records completion in a shared flag the caller can read after
 * collection ends.
 */
package com.fendato.presentation.ai

import com.fendato.domain.ai.models.ModelDownloadProgress
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class GeneratorUploadCollector(
    private val viewModel: RagViewModel,
    private val succeeded: Ref.BooleanRef,
) : FlowCollector<ModelDownloadProgress> {
    override suspend fun emit(value: ModelDownloadProgress) {
        when (value) {
            is ModelDownloadProgress.Downloading -> {
                viewModel._localModelUploadProgress.value = value.fraction
            }
            ModelDownloadProgress.Completed -> {
                succeeded.element = true
                viewModel._localModelUploadState.value = LocalModelUploadState.Success
            }
            is ModelDownloadProgress.Failed -> {
                viewModel._localModelUploadState.value = LocalModelUploadState.Failed(value.problem)
            }
            ModelDownloadProgress.Paused -> {
                // A paused upload leaves the upload state unchanged.
            }
        }
    }
}
