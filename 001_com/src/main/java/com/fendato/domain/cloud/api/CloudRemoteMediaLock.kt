/*
 * Holds one media-lock record as the server reported it, as read-only values copied from the
 * constructor with no checks or derived state.
 */
package com.fendato.domain.cloud.api

import com.fendato.domain.cloud.crypto.CloudEncryptedBytes

/** A media-lock record as it exists on the server. */
class CloudRemoteMediaLock(mediaId: String, noteId: String, lockedKey: CloudEncryptedBytes?, revision: Long, deleted: Boolean, updatedAtMicroseconds: Long) {
    val mediaId = mediaId
    val noteId = noteId
    /**
     * Null is kept as given, and nothing here ties it to deleted.
     */
    val lockedKey = lockedKey
    val revision = revision
    val deleted = deleted
    val updatedAtMicroseconds = updatedAtMicroseconds
}
