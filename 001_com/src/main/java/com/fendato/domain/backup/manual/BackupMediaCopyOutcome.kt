package com.fendato.domain.backup.manual

/** What happened to one media file when an import copied it out of the backup. */
enum class BackupMediaCopyOutcome {
    /** Copied out of the backup. */
    COPIED,

    /** Already on the device. */
    ALREADY_ON_DEVICE,

    /** The backup never stored the file. */
    NOT_IN_BACKUP,
}
