/*
 * Exposes the view model's proceed-after-download method as a plain function.
 */
package com.fendato.presentation.ai

private class ProceedAfterEmbeddingModelDownloadReference(
    viewModel: RagViewModel,
) : (
    () -> Unit
) by viewModel::proceedAfterEmbeddingModelDownload
