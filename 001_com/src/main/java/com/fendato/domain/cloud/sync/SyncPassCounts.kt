package com.fendato.domain.cloud.sync

import com.fendato.domain.cloud.api.CloudApiException

/**
 * Counts kept over one sync pass, and the plan refusal that stops further uploads.
 */
class SyncPassCounts {
    var receivedCount = 0
    var sentCount = 0
    var notSentCount = 0
    var spacesChanged = false
    var uploadsRefusedReason: CloudUploadsRefusedReason? = null

    /**
     * Runs an upload unless uploads were already refused. A plan refusal is
     * recorded as a reason rather than thrown.
     *
     * @return the upload's answer, or null when the plan had already refused
     * it or refuses it now
     */
    suspend fun <T> writeUnlessUploadsRefused(write: suspend () -> T): T? {
        if (uploadsRefusedReason != null) {
            // Uploads were already refused in this pass.
            return null
        }
        return try {
            write()
        } catch (e: CloudApiException) {
            // Any error that uploadsRefusedReasonOf does not map to a refusal is rethrown, so only
            // plan refusals turn into a recorded reason.
            uploadsRefusedReason = uploadsRefusedReasonOf(e) ?: throw e
            null
        }
    }

    fun passResult(): CloudSyncResult {
        // A refusal takes over the whole result, and the counts gathered so far are not reported.
        uploadsRefusedReason?.let { return CloudSyncResult.UploadsRefused(it) }
        return CloudSyncResult.Done(
            receivedCount = receivedCount,
            sentCount = sentCount,
            notSentCount = notSentCount
        )
    }
}
