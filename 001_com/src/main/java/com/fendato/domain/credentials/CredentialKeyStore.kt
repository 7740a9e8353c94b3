/*
 * Key storage contract: list the key index, read one key by id (nullable), or add keys.
 */
package com.fendato.domain.credentials

import com.fendato.domain.model.CredentialKey

interface CredentialKeyStore {
    fun listKeyIndex(): List<CredentialKeyIndexEntry>
    fun readKey(keyId: String): String?

    fun addKey(key: CredentialKey)
}
