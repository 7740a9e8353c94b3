package com.fendato.domain.cloud.api

import com.fendato.domain.cloud.crypto.CloudEncryptedBytes

/** The server's answer to a space registration: its ref and locked space key. */
class CloudRegisteredSpace(spaceRef: Long, lockedSpaceKey: CloudEncryptedBytes) {
    /**
     * A server-side number for the space, separate from any client space id.
     */
    val spaceRef = spaceRef
    val lockedSpaceKey = lockedSpaceKey
}
