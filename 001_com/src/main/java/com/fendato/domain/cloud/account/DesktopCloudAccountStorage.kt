/*
 * Stores the cloud session token, email, master key and private key as strings in a
 * DesktopSecretStore, each under the FendatoCloud namespace with an account id from the companion
 * constants. Byte-array keys go through writeKey and readKey, which Base64-encode on save and
 * decode on read, before reaching writeSecret and readSecret; string values go straight to those
 * two helpers. Each store call runs on Dispatchers.IO, and clearAll removes the four entries one
 * after another.
 */
package com.fendato.domain.cloud.account

import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.core.security.secrets.SecretNamespace
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Provides JVM-side secure storage for the Fendato Cloud session token and
 * cryptographic keys.
 *
 * Secrets are stored via [DesktopSecretStore] under [SecretNamespace.FendatoCloud].
 * Binary keys are Base64-encoded to be compatible with the string-only
 * secret store interface.
 */
class DesktopCloudAccountStorage(
    private val secretStore: DesktopSecretStore,
) : CloudAccountStorage {

    /**
     * These four ids are the whole set that clearAll removes, so any new id added here must also
     * go into its list, or clearAll would leave that entry behind.
     */
    private companion object {
        const val ACCOUNT_SESSION_TOKEN = "session_token"
        const val ACCOUNT_MASTER_KEY = "master_key"
        const val ACCOUNT_PRIVATE_KEY = "private_key"
        const val ACCOUNT_EMAIL = "email"
    }

    override suspend fun saveSessionToken(sessionToken: String) {
        writeSecret(ACCOUNT_SESSION_TOKEN, sessionToken)
    }

    override suspend fun getSessionToken(): String? {
        return readSecret(ACCOUNT_SESSION_TOKEN)
    }

    override suspend fun saveMasterKey(masterKey: ByteArray) {
        writeKey(ACCOUNT_MASTER_KEY, masterKey)
    }

    override suspend fun getMasterKey(): ByteArray? {
        return readKey(ACCOUNT_MASTER_KEY)
    }

    override suspend fun savePrivateKey(privateKey: ByteArray) {
        writeKey(ACCOUNT_PRIVATE_KEY, privateKey)
    }

    override suspend fun getPrivateKey(): ByteArray? {
        return readKey(ACCOUNT_PRIVATE_KEY)
    }

    override suspend fun saveEmail(email: String) {
        writeSecret(ACCOUNT_EMAIL, email)
    }

    override suspend fun getEmail(): String? {
        return readSecret(ACCOUNT_EMAIL)
    }

    override suspend fun clearAll() {
        withContext(Dispatchers.IO) {
            listOf(
                ACCOUNT_SESSION_TOKEN,
                ACCOUNT_MASTER_KEY,
                ACCOUNT_PRIVATE_KEY,
                ACCOUNT_EMAIL,
            ).forEach { account ->
                secretStore.removeSecret(
                    namespace = SecretNamespace.FendatoCloud,
                    accountId = account,
                )
            }
        }
    }

    /**
     * @param account The specific account identifier.
     * @param secret The secret string value.
     */
    private suspend fun writeSecret(
        account: String,
        secret: String,
    ) {
        // Switching to the IO dispatcher keeps any blocking work inside the store off the caller's
        // dispatcher.
        withContext(Dispatchers.IO) {
            secretStore.writeSecret(
                namespace = SecretNamespace.FendatoCloud,
                accountId = account,
                secret = secret,
            )
        }
    }

    /**
     * @param account The specific account identifier.
     * @return The secret string, or null if not found.
     */
    private suspend fun readSecret(account: String): String? {
        return withContext(Dispatchers.IO) {
            secretStore.readSecret(
                namespace = SecretNamespace.FendatoCloud,
                accountId = account,
            )
        }
    }

    private suspend fun writeKey(account: String, key: ByteArray) {
        // Example: the bytes 0x01 0x02 0x03 become the string AQID; padding is kept, so a two-byte
        // key gives three characters followed by =.
        val base64 = Base64.getEncoder().encodeToString(key)
        writeSecret(account, base64)
    }

    private suspend fun readKey(account: String): ByteArray? {
        // A missing entry and a stored value that is not valid Base64 both return null, so callers
        // cannot tell the two cases apart.
        val base64 = readSecret(account) ?: return null
        return try {
            Base64.getDecoder().decode(base64)
        } catch (cause: IllegalArgumentException) {
            null
        }
    }
}
