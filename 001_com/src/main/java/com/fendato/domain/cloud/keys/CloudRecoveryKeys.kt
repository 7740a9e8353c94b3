package com.fendato.domain.cloud.keys

/**
 * Recovery key material.
 */
class CloudRecoveryKeys(
    /** Master key encrypted with the recovery key. */
    val masterKeyEncryptedWithRecoveryKey: ByteArray,
    /** Nonce of [masterKeyEncryptedWithRecoveryKey]. */
    val masterKeyEncryptedWithRecoveryKeyNonce: ByteArray,
    /** Public key. */
    val publicKey: ByteArray,
    /** Encrypted private key. */
    val encryptedPrivateKey: ByteArray,
    /** Nonce of [encryptedPrivateKey]. */
    val encryptedPrivateKeyNonce: ByteArray,
)
