package com.fendato.presentation.ai.settings

import androidx.compose.runtime.MutableState
import com.fendato.domain.ai.external.ExternalAiProvider
import com.fendato.presentation.ai.RagViewModel

/** Copies the view model's selected provider into state and marks the sheet as ready. */
internal fun initExternalAiSettings(
    viewModel: RagViewModel,
    selectedProvider: MutableState<ExternalAiProvider>,
    isReady: MutableState<Boolean>,
) {
    selectedProvider.value = viewModel.selectedExternalAiProvider.value
    // Set only after the provider is copied, so loadExternalAiConfig never loads the wrong
    // provider.
    isReady.value = true
}
