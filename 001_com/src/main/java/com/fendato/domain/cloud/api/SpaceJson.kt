/*
 * Serializable space record: references, kind, latest revision, and an encrypted key with its
 * nonce.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
public class SpaceJson(
    val spaceRef: Long,
    val clientSpaceId: String,
    val kind: String,
    val latestRevision: Long,
    val encryptedKey: String,
    val encryptedKeyNonce: String,
)
