package com.fendato.presentation.ai

import kotlinx.coroutines.flow.FlowCollector

/**
 * Reloads the open chat session when it was changed elsewhere, unless a reply is loading.
 */
internal class ChatSessionSyncCollector(
    private val viewModel: RagViewModel,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        if (value != viewModel._currentSessionId.value) return
        // An update arriving during a reply is dropped, not retried later.
        if (viewModel._isLoading.value) return
        viewModel.loadSession(value)
    }
}
