package com.fendato.domain.util.sync

import kotlinx.coroutines.sync.Mutex

/**
 * The one lock for local note data: sync passes, imports and multi-step edits hold it so no other
 * holder writes between their reads and writes.
 */
object SyncCoordinator {
    val mutex = Mutex()
}
