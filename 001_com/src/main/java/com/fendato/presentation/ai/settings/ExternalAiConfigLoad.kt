package com.fendato.presentation.ai.settings

import androidx.compose.runtime.MutableState
import com.fendato.domain.ai.external.ExternalAiProvider
import com.fendato.domain.ai.external.ExternalAiProviderConfig
import com.fendato.presentation.ai.RagViewModel

/**
 * Loads the selected provider's stored configuration once the sheet is ready and
 * fills the model and base URL fields from it. The API key field is always cleared.
 */
internal suspend fun loadExternalAiConfig(
    viewModel: RagViewModel,
    isReady: MutableState<Boolean>,
    selectedProvider: MutableState<ExternalAiProvider>,
    loadedConfig: MutableState<ExternalAiProviderConfig?>,
    modelInput: MutableState<String>,
    baseUrlInput: MutableState<String>,
    apiKeyInput: MutableState<String>,
) {
    // Before initExternalAiSettings runs, the provider may not be the view model's, so every field
    // is left untouched.
    if (!isReady.value) return

    val provider = selectedProvider.value
    val config = viewModel.getExternalAiConfig(provider)
    loadedConfig.value = config
    // With no stored config, model and base URL are emptied rather than keeping the previous
    // provider's values.
    modelInput.value = config?.model.orEmpty()
    baseUrlInput.value = config?.baseUrl.orEmpty()
    apiKeyInput.value = ""          // never pre-filled
}
