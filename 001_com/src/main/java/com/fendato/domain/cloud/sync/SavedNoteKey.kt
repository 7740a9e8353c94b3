package com.fendato.domain.cloud.sync

import com.fendato.domain.cloud.crypto.CloudEncryptedBytes

/**
 * A note's locked key, with the stream and parent it belongs to.
 */
internal class SavedNoteKey(
    val stream: CloudStream,
    val lockedKey: CloudEncryptedBytes,
    val parentId: String
)
