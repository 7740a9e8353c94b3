package com.fendato.domain.selfhost.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Background sync while the app runs: one pass now, then one a day (media travels in each pass). */
class SelfHostSyncScheduler(
    private val engine: SelfHostSyncEngine,
    private val scope: CoroutineScope,
) {
    private var job: Job? = null

    fun scheduleDailySyncThenMediaSync() {
        job?.cancel()
        job = scope.launch {
            while (isActive) {
                SelfHostSyncLog.d("Scheduler: daily pass finished with ${engine.syncNow()}")
                delay(DAY_MS)
            }
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }

    private companion object {
        const val DAY_MS = 24L * 60 * 60 * 1000
    }
}
