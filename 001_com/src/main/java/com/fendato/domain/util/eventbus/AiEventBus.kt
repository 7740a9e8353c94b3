package com.fendato.domain.util.eventbus

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Asks the note indexer to index pending changes now instead of at its next pass. */
object AiEventBus {
    private val _immediateIndexRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val immediateIndexRequests: SharedFlow<Unit> = _immediateIndexRequests.asSharedFlow()

    fun requestImmediateIndex() {
        _immediateIndexRequests.tryEmit(Unit)
    }
}
