package com.fendato.domain.cloud.sync

import com.fendato.domain.cloud.api.CloudSubscription

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Reads whether the server's copy has been removed from the latest subscription the server sent,
 * forgetting the cloud sync records only the first time it notices a given removal.
 */
class CloudCopyRemovalCheck(
    private val latestSubscription: () -> CloudSubscription?,
    private val forgetCloudSyncRecords: suspend () -> Unit,
) {
    /** Whether the server's copy of the cloud data has been removed, synchronously and without forgetting anything. */
    fun isCloudCopyRemoved(): Boolean =
        latestSubscription()?.cloudCopyRemovedAtMicroseconds != null

    /** The removed result, or null when the server still holds the user's cloud copy. */
    suspend fun forgetRecordsIfCloudCopyRemoved(): CloudSyncResult.CloudCopyRemoved? {
        // A missing subscription or a missing removal time returns null without taking the lock.
        val removedAt = latestSubscription()?.cloudCopyRemovedAtMicroseconds ?: return null
        // The lock makes concurrent callers wait for the forget, so neither reports the removal
        // before the forget has finished. The mark stops a later caller from forgetting again.
        forgetLock.withLock {
            // Compares against the removal time rather than a flag, so a later removal with a
            // different time forgets the records again.
            if (removalAlreadyForgotten != removedAt) {
                forgetCloudSyncRecords()
                removalAlreadyForgotten = removedAt
            }
        }
        return CloudSyncResult.CloudCopyRemoved(removedAt)
    }

    private val forgetLock = Mutex()
    /**
     * The removal time already forgotten; null until the first forget.
     */
    private var removalAlreadyForgotten: Long? = null
}
