package com.fendato.domain.cloud.sync

/**
 * The file in transfer right now:
 * [bytesDone] is bytes of it moved so far out of [sizeBytes] total. [isUpload] says which way.
 */
data class CloudMediaFileInTransfer(
    val fileName: String,
    val noteTitle: String,
    val isUpload: Boolean,
    val bytesDone: Long,
    val sizeBytes: Long,
)
