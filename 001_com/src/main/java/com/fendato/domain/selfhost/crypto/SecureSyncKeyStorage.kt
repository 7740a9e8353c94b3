/*
 * Keeps each secret under its own name in the SelfHost namespace of the desktop secret store:
 * credentials as JSON text, and the vault key and passphrase as plain strings.
 */
package com.fendato.domain.selfhost.crypto

import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.core.security.secrets.SecretNamespace
import com.fendato.domain.selfhost.webdav.SelfHostServerCredentials
import kotlinx.serialization.json.Json

/** Self-host server credentials, vault key and (if the user chose) passphrase in the secret store. */
class SecureSyncKeyStorage(private val secretStore: DesktopSecretStore) {

    /**
     * Text that no longer decodes as credentials yields null, the same as having no saved entry.
     */
    fun getServerCredentials(): SelfHostServerCredentials? =
        secretStore.readSecret(SecretNamespace.SelfHost, CREDENTIALS)
            ?.let { runCatching { Json.decodeFromString<SelfHostServerCredentials>(it) }.getOrNull() }

    fun saveServerCredentials(credentials: SelfHostServerCredentials) =
        secretStore.writeSecret(SecretNamespace.SelfHost, CREDENTIALS, Json.encodeToString(credentials))

    /** The vault key as Base64, the key text sync encrypts with. */
    fun getEncryptionKey(): String? = secretStore.readSecret(SecretNamespace.SelfHost, VAULT_KEY)

    fun saveEncryptionKey(key: String) = secretStore.writeSecret(SecretNamespace.SelfHost, VAULT_KEY, key)

    fun getSavedPassphrase(): String? = secretStore.readSecret(SecretNamespace.SelfHost, PASSPHRASE)

    fun savePassphrase(passphrase: String) = secretStore.writeSecret(SecretNamespace.SelfHost, PASSPHRASE, passphrase)

    /**
     * Removes all three names this class writes, so credentials, vault key and passphrase go
     * together.
     */
    fun clear() {
        listOf(CREDENTIALS, VAULT_KEY, PASSPHRASE).forEach { secretStore.removeSecret(SecretNamespace.SelfHost, it) }
    }

    private companion object {
        /**
         * These names are the keys stored secrets live under; renaming one leaves the old entry
         * unread and untouched by clear.
         */
        const val CREDENTIALS = "server_credentials"
        const val VAULT_KEY = "vault_key"
        const val PASSPHRASE = "vault_passphrase"
    }
}
