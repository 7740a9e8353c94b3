/*
 * Serializable bundle holding a master key encrypted with a recovery key and an encrypted private
 * key, each paired with its nonce, plus a public key.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class RecoveryKeysJson(
    val masterKeyEncryptedWithRecoveryKey: String,
    val masterKeyEncryptedWithRecoveryKeyNonce: String,
    val publicKey: String,
    val encryptedPrivateKey: String,
    val encryptedPrivateKeyNonce: String,
)
