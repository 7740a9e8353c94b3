package com.fendato.domain.cloud.sync

import com.fendato.domain.cloud.crypto.CloudEncryptedBytes

/**
 * A chat's key, holding both its open form and its locked form.
 */
internal class ChatKeyToSend(
    val openKey: ByteArray,
    val lockedKey: CloudEncryptedBytes,
)
