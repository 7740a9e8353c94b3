package com.fendato.domain.util.sync

import kotlin.time.Duration
import kotlinx.coroutines.withTimeoutOrNull

/** Runs [block] holding [SyncCoordinator.mutex]; null, without running it, when the lock is not had within [timeout]. */
suspend fun <T> withSyncCoordinatorWaitingAtMost(timeout: Duration, block: suspend () -> T): T? {
    // Noted inside the block: the timeout can still end it after the lock was had.
    var locked = false
    withTimeoutOrNull(timeout) { SyncCoordinator.mutex.lock(); locked = true }
    if (!locked) return null
    try {
        return block()
    } finally {
        SyncCoordinator.mutex.unlock()
    }
}
