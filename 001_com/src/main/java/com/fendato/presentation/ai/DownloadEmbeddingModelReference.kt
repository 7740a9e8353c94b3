package com.fendato.presentation.ai

/**
 * Bound reference to [RagViewModel.downloadEmbeddingModel].
 */
private class DownloadEmbeddingModelReference(
    viewModel: RagViewModel,
) : (
    () -> Unit
) by viewModel::downloadEmbeddingModel
