package com.fendato.presentation.ai

import com.fendato.domain.ai.AiReplyPiece
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlin.time.Clock

/**
 * Appends each streamed reply piece to the last chat message, as long as [thisJob] is
 * still the active generation.
 */
internal class SubmitQueryCollector(
    private val viewModel: RagViewModel,
    private val thisJob: Job,
) : FlowCollector<AiReplyPiece> {
    override suspend fun emit(value: AiReplyPiece) {
        // Drops pieces from a superseded or cleared generation.
        if (viewModel.activeGenerationJob != thisJob) return
        val incomingText = value.replyText()
        val updated = viewModel._messages.value.toMutableList()
        // last() throws on an empty list, so a placeholder must be present before collecting
        // starts.
        val last = updated.last()
        val lastIndex = updated.lastIndex
        updated[lastIndex] = last.copy(
            text = last.text + incomingText,
            timestamp = Clock.System.now().toEpochMilliseconds(),
        )
        viewModel._messages.value = updated
    }
}
