package com.fendato.domain.cloud.api

/**
 * Outcome of a write against the server. [Conflict] is a normal outcome, not an error: the
 * server's copy at that id won, and the conflict carries the server's current item.
 */
sealed class CloudWriteResult {
    /** The write committed at [revision]. */
    class Saved(
        val revision: Long,
    ) : CloudWriteResult()

    /**
     * The write lost: [currentItem] is the server's current item, or null when the server
     * answered the conflict without one.
     */
    class Conflict(
        val currentItem: CloudRemoteItem?,
    ) : CloudWriteResult()
}
