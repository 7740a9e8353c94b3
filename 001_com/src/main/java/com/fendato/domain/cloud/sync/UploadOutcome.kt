package com.fendato.domain.cloud.sync

/**
 * How one picture's or file's upload ended.
 */
internal enum class UploadOutcome {
    SENT,
    TOO_LARGE,
    /**
     * Kept apart from FAILED, as MediaPass records refusals separately from notSentCount.
     */
    REFUSED_BY_PLAN,
    FAILED
}
