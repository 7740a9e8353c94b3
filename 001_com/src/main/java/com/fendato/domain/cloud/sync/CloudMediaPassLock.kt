package com.fendato.domain.cloud.sync

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex

/**
 * The shared pass-lock for the media passes.
 */
object CloudMediaPassLock {
    /** The media pass lock. */
    val mutex = Mutex()

    /** The job currently running a media pass, so that it can be stopped. */
    @Volatile
    var runningPass: Job? = null

    /**
     * Stops the media pass currently running, if any.
     *
     * Suspends until the pass-lock is held, and returns with it still held.
     *
     * The running-pass reference is re-read on each turn of the loop.
     */
    suspend fun stopRunningPassAndLock() {
        // Cancelling alone may not free the lock, and another pass may have started and taken it,
        // so each turn cancels whatever pass is current.
        while (true) {
            // Joining waits until the cancelled pass has finished and released the lock.
            runningPass?.cancelAndJoin()
            if (mutex.tryLock()) return
            // Someone else still holds the lock; wait, then try again.
            delay(MEDIA_PASS_STOP_RETRY_WAIT)
        }
    }
}
