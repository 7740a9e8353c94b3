/*
 * Encrypts and decrypts credential field values with keys held in a CredentialKeyStore, caching
 * key strings read from it in memory. Every public call runs on the IO dispatcher and holds
 * keyringLock while it touches the store or the cache, so the cache map is only used under that
 * lock. New values use the oldest readable key, and a key is generated and stored only when none
 * is readable. Keys merged in are added only when missing or unreadable, and each successful
 * addition bumps keyringVersion.
 */
package com.fendato.domain.credentials

import com.fendato.core.security.SyncEncryptionManager
import com.fendato.domain.model.CredentialField
import com.fendato.domain.model.CredentialFieldKind
import com.fendato.domain.model.CredentialKey
import com.fendato.domain.selfhost.crypto.KeyDerivationManager
import kotlin.io.encoding.Base64
import kotlin.time.Clock
import kotlin.uuid.Uuid
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class CredentialVault(
    private val keyStore: CredentialKeyStore,
    private val syncEncryptionManager: SyncEncryptionManager,
    private val keyDerivationManager: KeyDerivationManager,
) {
    private val keyringLock = Mutex()
    /**
     * Maps key id to key string; entries are added on read or add and never removed here.
     */
    private val readableKeysById = mutableMapOf<String, String>()

    /**
     * Counts successful key additions, starting at 0.
     */
    private val _keyringVersion = MutableStateFlow(0)
    val keyringVersion: StateFlow<Int> = _keyringVersion.asStateFlow()

    suspend fun encrypt(
        kind: CredentialFieldKind,
        text: String,
    ): CredentialEncryption = withContext(Dispatchers.IO) {
        // Yields KeyringUnavailable when the key index can't be listed or a new key can't be
        // stored and read back.
        val key = keyringLock.withLock { keyForNewValues() }
            ?: return@withContext CredentialEncryption.KeyringUnavailable
        CredentialEncryption.Encrypted(
            encryptedValue = syncEncryptionManager.encryptPayload(
                plainText = text,
                vaultKey = key.key,
                associatedData = associatedData(key.id, kind),
            ),
            keyId = key.id,
        )
    }

    /**
     * Returns null when the field lacks a value or key id, the key is unreadable, or decryption
     * throws, such as when the kind differs from the one used to encrypt.
     */
    suspend fun decrypt(field: CredentialField): String? = withContext(Dispatchers.IO) {
        val encryptedValue = field.encryptedValue ?: return@withContext null
        val keyId = field.keyId ?: return@withContext null
        val key = keyringLock.withLock { readableKey(keyId) } ?: return@withContext null
        runCatching {
            syncEncryptionManager.decryptPayload(
                encryptedValue = encryptedValue,
                vaultKey = key,
                associatedData = associatedData(keyId, field.kind),
            )
        }.getOrNull()
    }

    suspend fun hasReadableKey(keyId: String): Boolean = withContext(Dispatchers.IO) {
        keyringLock.withLock { readableKey(keyId) != null }
    }

    suspend fun mergeKeys(incoming: List<CredentialKey>): Boolean = withContext(Dispatchers.IO) {
        keyringLock.withLock { addMissingKeys(incoming) }
    }

    suspend fun allReadableKeys(): List<CredentialKey> = withContext(Dispatchers.IO) {
        // A failing index read gives an empty list; duplicate ids are collapsed and unreadable
        // keys skipped.
        keyringLock.withLock {
            (runCatching { keyStore.listKeyIndex() }.getOrNull() ?: emptyList())
                .distinctBy { it.id }
                .mapNotNull { entry ->
                    readableKey(entry.id)?.let { key -> CredentialKey(entry.id, key, entry.createdAt) }
                }
        }
    }

    // Reuses the oldest readable key; creates and stores a new one only if none is readable.
    private fun keyForNewValues(): CredentialKey? {
        val entries = runCatching { keyStore.listKeyIndex() }.getOrNull() ?: return null
        // Sorting by createdAt and then id keeps the choice stable when two keys share a
        // timestamp.
        entries
            .sortedWith(compareBy<CredentialKeyIndexEntry> { it.createdAt }.thenBy { it.id })
            .firstNotNullOfOrNull { entry ->
                readableKey(entry.id)?.let { key -> CredentialKey(entry.id, key, entry.createdAt) }
            }?.let { return it }

        val created = createKey()
        return if (addKey(created)) created else null
    }

    private fun addMissingKeys(incoming: List<CredentialKey>): Boolean {
        val existingIds = runCatching { keyStore.listKeyIndex() }.getOrNull()
            ?.mapTo(mutableSetOf()) { it.id }
            ?: return false
        // Later keys are still tried after a failed add; the result is true only if every
        // attempted add succeeded, and it is true for empty input.
        var successful = true
        incoming
            .distinctBy { it.id }
            .filterNot { key -> key.id in existingIds && readableKey(key.id) != null }
            .forEach { key ->
                successful = addKey(key) && successful
            }
        return successful
    }

    /**
     * For key id k1 and a kind whose name is PASSWORD, this gives the UTF-8 bytes of
     * "k1/PASSWORD".
     */
    private fun associatedData(keyId: String, kind: CredentialFieldKind): ByteArray =
        "$keyId/${kind.name}".encodeToByteArray()

    /**
     * A failed or null store read is not cached, so a later call asks the store again.
     */
    private fun readableKey(keyId: String): String? =
        readableKeysById[keyId] ?: runCatching { keyStore.readKey(keyId) }.getOrNull()
            ?.also { key -> readableKeysById[keyId] = key }

    // A key counts as saved only if it can be read back unchanged from the store.
    private fun addKey(key: CredentialKey): Boolean {
        val saved = runCatching { keyStore.addKey(key) }.isSuccess &&
                runCatching { keyStore.readKey(key.id) }.getOrNull() == key.key
        if (!saved) return false

        // The cache and version change only after the read-back matched.
        readableKeysById[key.id] = key.key
        _keyringVersion.update { it + 1 }
        return true
    }

    /**
     * The id is a random UUID, the generated key bytes are Base64-encoded, and createdAt is epoch
     * milliseconds.
     */
    private fun createKey(): CredentialKey = CredentialKey(
        id = Uuid.random().toString(),
        key = Base64.encode(keyDerivationManager.generateVaultKey()),
        createdAt = Clock.System.now().toEpochMilliseconds(),
    )
}
