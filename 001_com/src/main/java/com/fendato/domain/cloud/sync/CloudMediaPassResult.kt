package com.fendato.domain.cloud.sync

/** The outcome of a media pass. */
data class CloudMediaPassResult(
    val finishedAtMillis: Long,
    val filesTooLargeCount: Int,
    val filesNotSentCount: Int,
    val filesNotReceivedCount: Int,
    val filesWaitingForUploadCount: Int,
    /** The pass stopped early. */
    val stoppedBeforeTheEnd: Boolean,
    /** The last problem found, if any. */
    val lastProblem: CloudMediaProblem?,
    /** When not null, uploads were refused for this reason. */
    val uploadsRefusedReason: CloudUploadsRefusedReason? = null,
)
