package com.fendato.domain.cloud.sync

import com.fendato.domain.cloud.crypto.CloudEncryptedBytes

/**
 * A note's key, both in its open form and as a locked copy.
 */
internal class NoteKeyToSend(
    val openKey: ByteArray,
    val lockedKey: CloudEncryptedBytes
)
