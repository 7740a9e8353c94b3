/*
 * Polls the sync engine on a background coroutine every two minutes. When the automatic sync call
 * returns null, it restarts the media pass if the last pass left files behind. start and stop own
 * a single polling job, and the top-level check reads the engine's last media pass result.
 */
package com.fendato.domain.cloud.sync

import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CloudSyncPoller(private val cloudSyncEngine: CloudSyncEngine) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private var pollingJob: Job? = null

    fun start() {
        // A second start while the loop is running does nothing, so only one loop polls at a time.
        if (pollingJob?.isActive == true) return

        pollingJob = scope.launch {
            while (isActive) {
                // The delay comes first, so the first check runs two minutes after start, not at
                // once.
                delay(POLL_INTERVAL)
                val notesResult = cloudSyncEngine.syncAutomaticallyIfThereIsWork()
                // With no sync work to do, retry files the last media pass did not finish.
                if (notesResult == null && lastMediaPassLeftFilesBehind(cloudSyncEngine.status.value.lastMediaPass)) {
                    cloudSyncEngine.startMediaPassUnlessRunning()
                }
            }
        }
    }

    fun stop() {
        pollingJob?.cancel()
        pollingJob = null
    }

    companion object {
        private val POLL_INTERVAL = 2.minutes
    }
}

fun lastMediaPassLeftFilesBehind(lastMediaPass: CloudMediaPassResult?): Boolean {
    // No pass recorded yet, so there is nothing to retry.
    if (lastMediaPass == null) {
        return false
    }
    return lastMediaPass.stoppedBeforeTheEnd || lastMediaPass.filesNotSentCount > 0 ||
        lastMediaPass.filesNotReceivedCount > 0 || lastMediaPass.filesWaitingForUploadCount > 0
}
