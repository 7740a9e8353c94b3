package com.fendato.presentation.ai

import com.fendato.domain.ai.chat.ChatMessage
import com.fendato.domain.ai.tools.NoteToolCallSummary
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows each [NoteToolCallSummary] as a status message in the open chat, inserted
 * before the active reply placeholder.
 */
internal class NoteToolCallCollector(
    private val viewModel: RagViewModel,
) : FlowCollector<NoteToolCallSummary> {
    override suspend fun emit(value: NoteToolCallSummary) {
        // Inserted before the placeholder so the reply stays the last message, which is where
        // SubmitQueryCollector appends streamed text.
        viewModel.insertBeforeActivePlaceholder(
            ChatMessage(
                text = "",
                isUser = false,
                activityText = value.description,
            ),
        )
    }
}
