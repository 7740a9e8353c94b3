/*
 * Exposes the view model's pause-download method as a plain function.
 */
package com.fendato.presentation.ai

private class PauseEmbeddingModelDownloadReference(
    viewModel: RagViewModel,
) : (
    () -> Unit
) by viewModel::pauseEmbeddingModelDownload
