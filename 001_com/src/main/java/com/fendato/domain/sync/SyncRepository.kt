package com.fendato.domain.sync

/** What LAN sync reads from and writes to this device's store. */
interface SyncRepository {
    /** This device's changes made after [since] (epoch milliseconds), sealed with the sync key. */
    suspend fun collectLocalChanges(since: Long): List<SyncEnvelope>

    /** How many received changes are kept here to be applied again later. */
    suspend fun countChangesWaitingToRetry(): Int

    /** Applies a peer's changes; false when some failed and should be sent again. */
    suspend fun applyRemoteChanges(changes: List<SyncEnvelope>): Boolean
}
