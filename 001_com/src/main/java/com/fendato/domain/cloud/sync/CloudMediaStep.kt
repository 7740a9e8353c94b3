package com.fendato.domain.cloud.sync

/**
 * Phases of a media pass, used to tag which one failed.
 */
enum class CloudMediaStep {
    /** The whole pass rather than a single phase */
    WHOLE_PASS,
    ASKING_FOR_DOWNLOAD,
    SENDING,
    LINKING_TO_NOTE,
    UNLINKING_REMOVED_FILE,
    RECEIVING
}
