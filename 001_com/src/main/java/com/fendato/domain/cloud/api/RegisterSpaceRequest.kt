/*
 * Serializable request carrying a client space id, its kind, and an encrypted key with its nonce.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class RegisterSpaceRequest(
    val clientSpaceId: String,
    val kind: String,
    val encryptedKey: String,
    val encryptedKeyNonce: String,
)
