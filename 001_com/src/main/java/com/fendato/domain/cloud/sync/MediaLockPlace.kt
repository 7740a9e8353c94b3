package com.fendato.domain.cloud.sync

/**
 * Where a LOCKED note sits, for filing its media under the same lock.
 */
internal data class MediaLockPlace(
    val mediaId: String,
    val noteId: String
)
