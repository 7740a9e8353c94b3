/*
 * Serializable record of account key material: a salt with memory and operation limits, a public
 * key, and the master, recovery and private keys, each stored encrypted and paired with its own
 * nonce field.
 */
package com.fendato.domain.cloud.api

import kotlinx.serialization.Serializable

@Serializable
class AccountKeysJson(
    val salt: String,
    val memLimit: Long,
    val opsLimit: Int,
    val encryptedMasterKey: String,
    val encryptedMasterKeyNonce: String,
    val masterKeyEncryptedWithRecoveryKey: String,
    val masterKeyEncryptedWithRecoveryKeyNonce: String,
    val recoveryKeyEncryptedWithMasterKey: String,
    val recoveryKeyEncryptedWithMasterKeyNonce: String,
    val publicKey: String,
    val encryptedPrivateKey: String,
    val encryptedPrivateKeyNonce: String,
)
