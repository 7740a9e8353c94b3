package com.fendato.domain.cloud.sync

/**
 * How the Fendato Cloud sync is doing.
 */
data class CloudSyncStatus(
    /** True while a sync is running. */
    val isSyncing: Boolean = false,
    /** When the last sync finished, or null if none has finished yet. */
    val lastSyncedAtMillis: Long? = null,
    /**
     * The most recent problem the backup has hit, or null when everything is fine.
     */
    val lastProblem: CloudSyncResult? = null,
    /**
     * The most recent pass that uploads pictures the encrypted backup was
     * missing, or null until one has run.
     */
    val lastMediaPass: CloudMediaPassResult? = null,
)
