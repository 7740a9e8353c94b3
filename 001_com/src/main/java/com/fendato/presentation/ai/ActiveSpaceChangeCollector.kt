package com.fendato.presentation.ai

import kotlinx.coroutines.flow.FlowCollector

/**
 * On an active space change, stops any running generation and clears the chat.
 */
internal class ActiveSpaceChangeCollector(
    private val viewModel: RagViewModel,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        viewModel.activeGenerationJob?.cancel()
        // Cleared so a collector still holding the old job sees a mismatch and drops late pieces.
        viewModel.activeGenerationJob = null
        viewModel._isLoading.value = false
        viewModel.clearChat()
    }
}
