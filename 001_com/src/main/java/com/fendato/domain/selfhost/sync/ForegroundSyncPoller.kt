package com.fendato.domain.selfhost.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** While the app is open, syncs every few minutes so other devices' edits show up soon. */
class ForegroundSyncPoller(
    private val engine: SelfHostSyncEngine,
    private val scope: CoroutineScope,
    private val intervalMs: Long = 5 * 60 * 1000L,
) {
    private var job: Job? = null

    fun start() {
        if (job?.isActive == true) return
        job = scope.launch {
            while (isActive) {
                delay(intervalMs)
                engine.syncNow()
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
