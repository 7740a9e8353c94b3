/*
 * Encryption outcome: the ciphertext with the id of its key, or an unavailable keyring.
 */
package com.fendato.domain.credentials

sealed interface CredentialEncryption {
    data class Encrypted(
        val encryptedValue: String,
        val keyId: String
    ) : CredentialEncryption

    data object KeyringUnavailable : CredentialEncryption
}
