/*
 * Holds the account keys and key material produced together at signup.
 */
package com.fendato.domain.cloud.keys

class CloudSignupKeys(
    val accountKeys: CloudAccountKeys,
    val loginKey: ByteArray,
    val masterKey: ByteArray,
    val privateKey: ByteArray,
    val recoveryKey: ByteArray,
)
