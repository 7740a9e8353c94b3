package com.fendato.domain.util.eventbus

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Asks the note indexer to index now, e.g. when the AI chat opens. */
object AiEventBus {
    private val _indexRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val indexRequests: SharedFlow<Unit> = _indexRequests.asSharedFlow()

    fun requestImmediateIndex() {
        _indexRequests.tryEmit(Unit)
    }
}
