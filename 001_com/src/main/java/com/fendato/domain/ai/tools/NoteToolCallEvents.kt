package com.fendato.domain.ai.tools

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Announces each note tool call while a reply is generated, so the open chat can show it. */
class NoteToolCallEvents {
    private val _calls = MutableSharedFlow<NoteToolCallSummary>(extraBufferCapacity = 16)
    val calls: SharedFlow<NoteToolCallSummary> = _calls.asSharedFlow()

    suspend fun emit(summary: NoteToolCallSummary) {
        _calls.emit(summary)
    }
}
