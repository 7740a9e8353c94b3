/*
 * Serializable payload holding two required strings: an encrypted key and its nonce.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class AddMediaLockRequest(
    val encryptedKey: String,
    val encryptedKeyNonce: String
)
