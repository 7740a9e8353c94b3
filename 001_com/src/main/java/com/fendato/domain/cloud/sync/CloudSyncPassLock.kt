/*
 * Holds one process-wide coroutine Mutex, shared through this singleton object.
 */
package com.fendato.domain.cloud.sync

import kotlinx.coroutines.sync.Mutex

object CloudSyncPassLock {
    val mutex = Mutex()
}
