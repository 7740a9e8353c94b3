/*
 * Broadcasts fire-and-forget sync requests to whoever collects syncRequests.
 */
package com.fendato.domain.sync

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object AutoSyncTrigger {

    /**
     * One buffered slot; extra requests while it is full are dropped.
     */
    private val _syncRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val syncRequests: SharedFlow<Unit> = _syncRequests.asSharedFlow()

    fun requestSync() {
        _syncRequests.tryEmit(Unit)
    }
}
