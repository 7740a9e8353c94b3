package com.fendato.domain.cloud.api

/**
 * One page of the server-side change stream.
 * [latest] is the mark to continue from; [hasMore] means fetch again.
 * [ResyncRequired] means the caller's mark can't be continued from and a full resync is needed.
 */
sealed class CloudChanges {
    class Page(
        val items: List<CloudRemoteItem>,
        val mediaLocks: List<CloudRemoteMediaLock>,
        val latest: Long,
        val hasMore: Boolean,
    ) : CloudChanges()

    /**
     * Carries no items or locks, only a mark.
     */
    class ResyncRequired(val latest: Long) : CloudChanges()
}
