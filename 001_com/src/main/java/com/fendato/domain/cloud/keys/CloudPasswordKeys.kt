package com.fendato.domain.cloud.keys

/**
 * Password key material.
 */
class CloudPasswordKeys(
    val salt: ByteArray,
    /** Password hashing memory limit. */
    val memLimit: Long,
    /** Password hashing ops limit. */
    val opsLimit: Int,
    /** Master key encrypted with the password-derived key. */
    val encryptedMasterKey: ByteArray,
    /** Nonce of [encryptedMasterKey]. */
    val encryptedMasterKeyNonce: ByteArray,
)
