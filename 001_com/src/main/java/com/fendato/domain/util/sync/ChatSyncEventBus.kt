package com.fendato.domain.util.sync

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Tells an open chat that its session was changed by a sync, carrying the session id. */
object ChatSyncEventBus {
    private val _sessionChanged = MutableSharedFlow<String>(extraBufferCapacity = 16)
    val sessionChanged: SharedFlow<String> = _sessionChanged.asSharedFlow()

    fun emitSessionChanged(sessionId: String) {
        _sessionChanged.tryEmit(sessionId)
    }
}
