/*
 * Holds an account's key material as raw bytes: a salt with memory and operation limits, each
 * encrypted key paired with its nonce, and a public key.
 */
package com.fendato.domain.cloud.keys

class CloudAccountKeys(
    val salt: ByteArray,
    val memLimit: Long,
    val opsLimit: Int,
    val encryptedMasterKey: ByteArray,
    val encryptedMasterKeyNonce: ByteArray,
    val masterKeyEncryptedWithRecoveryKey: ByteArray,
    val masterKeyEncryptedWithRecoveryKeyNonce: ByteArray,
    val recoveryKeyEncryptedWithMasterKey: ByteArray,
    val recoveryKeyEncryptedWithMasterKeyNonce: ByteArray,
    val publicKey: ByteArray,
    val encryptedPrivateKey: ByteArray,
    val encryptedPrivateKeyNonce: ByteArray,
)
