package com.fendato.domain.util.sync

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Tells an open chat that sync wrote its session. */
object ChatSyncEventBus {
    private val _sessionChanges = MutableSharedFlow<String>(extraBufferCapacity = 16)
    val sessionChanges: SharedFlow<String> = _sessionChanges.asSharedFlow()

    fun emitSessionChanged(sessionId: String) {
        _sessionChanges.tryEmit(sessionId)
    }
}
