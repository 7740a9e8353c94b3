package com.fendato.domain.cloud.api

import com.fendato.domain.cloud.crypto.CloudEncryptedBytes

/** A space as the server knows it: the locked space key plus its metadata. */
class CloudRemoteSpace(spaceRef: Long, clientSpaceId: String, kind: CloudSpaceKind?, latestRevision: Long, lockedSpaceKey: CloudEncryptedBytes) {
    val spaceRef = spaceRef
    val clientSpaceId = clientSpaceId
    /**
     * Nullable, so readers must handle a space with no kind.
     */
    val kind = kind
    val latestRevision = latestRevision
    val lockedSpaceKey = lockedSpaceKey
}
