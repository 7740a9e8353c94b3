/*
 * Serializable response pairing a space reference number with an encrypted key and its nonce.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class RegisterSpaceResponse(
    val spaceRef: Long,
    val encryptedKey: String,
    val encryptedKeyNonce: String,
)
