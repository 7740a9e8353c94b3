package com.fendato.domain.cloud.sync

import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@StabilityInferred(parameters = 0)
class CloudSyncEngine {
    private val mediaPassScope: CoroutineScope = CoroutineScope(Dispatchers.IO + Job())
    private val mediaPassStartLock = Mutex()
    @Volatile
    private var mediaPassLauncher: CloudMediaPassLauncher? = null

    // Suspends until every pass launched in mediaPassScope has finished.
    suspend fun waitForRunningMediaPass() {
        // Joins only the children present now; passes from runMediaPassInThisJob belong to the
        // caller's scope, not this one.
        mediaPassScope.coroutineContext.job.children.forEach { pass ->
            pass.join()
        }
    }

    internal suspend fun startMediaPassUnlessRunning() {
        // Holding the lock across the check and the assignment stops two callers from both
        // launching a pass.
        mediaPassStartLock.withLock {
            val running = CloudMediaPassLock.runningPass
            if (running?.isActive == true) return
            val launcher = mediaPassLauncher
            // If the launcher starts the pass, no job is recorded here.
            if (launcher?.tryToLaunchInItsOwnJob() == true) return
            val job = mediaPassScope.launch {
                runMediaPass { }
            }
            CloudMediaPassLock.runningPass = job
        }
    }

    // The pass is launched as a child of this coroutine scope, so the call returns once it completes.
    suspend fun runMediaPassInThisJob(
        beforeTransferringFiles: suspend () -> Unit
    ) = coroutineScope {
        // The lock is released right after launch; the wait for the pass happens outside it.
        mediaPassStartLock.withLock {
            val running = CloudMediaPassLock.runningPass
            if (running?.isActive == true) {
                return@coroutineScope
            }

            val job = launch {
                runMediaPass(beforeTransferringFiles)
            }
            CloudMediaPassLock.runningPass = job
        }
    }
}
