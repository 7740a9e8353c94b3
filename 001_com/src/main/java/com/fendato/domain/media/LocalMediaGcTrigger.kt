package com.fendato.domain.media

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object LocalMediaGcTrigger {
    /**
     * One buffer slot lets tryEmit succeed without suspending; requests arriving while it is full
     * are dropped.
     */
    private val _cleanupRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val cleanupRequests: SharedFlow<Unit> = _cleanupRequests.asSharedFlow()

    fun requestCleanup() {
        // tryEmit returns false if the buffer is full and the value couldn't be emitted.
        _cleanupRequests.tryEmit(Unit)
    }
}
