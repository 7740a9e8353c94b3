/*
 * Secrets live in one in-memory map that is read from secrets.json on first use; every change then
 * rewrites the whole file from that map. Each key joins a namespace's stored name and an account
 * id. The first load also sets the storage state and raises the warning flag when the marker file
 * is absent, so awaitReadyState returns only after some call has loaded the file. Reads and
 * changes hold this instance's lock.
 */
package com.fendato.core.security.secrets

import com.fendato.core.desktop.DesktopAppStorage
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.serialization.json.Json

/**
 * Keeps secrets (API keys, account tokens, vault keys) in a JSON file of the app's data directory.
 * The file is not encrypted, so the store reports [SecretStorageState.StoredInPlainText] and the
 * user is warned once.
 */
class DesktopSecretStore(private val directory: File = DesktopAppStorage.fendatoDirectory) {
    private val secretsFile = File(directory, "secrets.json")
    private val warningShownFile = File(directory, "secrets-warning-shown")
    /**
     * Null until the first load; after that, the one map that every read, write and removal uses.
     */
    private var secrets: MutableMap<String, String>? = null

    private val mutableStorageState = MutableStateFlow<SecretStorageState>(SecretStorageState.Initialising)
    val storageState: StateFlow<SecretStorageState> = mutableStorageState.asStateFlow()

    private val mutablePlainTextWarningPending = MutableStateFlow(false)
    val plainTextWarningPending: StateFlow<Boolean> = mutablePlainTextWarningPending.asStateFlow()

    /** Reads the file; later calls do nothing. */
    fun initialise() {
        loadedSecrets()
    }

    suspend fun awaitReadyState() {
        // Suspends until initialise or any read or write has loaded the file, because only
        // loadedSecrets moves the state off Initialising.
        storageState.first { it != SecretStorageState.Initialising }
    }

    fun readSecret(namespace: SecretNamespace, accountId: String): String? =
        synchronized(this) { loadedSecrets()[keyOf(namespace, accountId)] }

    fun writeSecret(namespace: SecretNamespace, accountId: String, secret: String) = synchronized(this) {
        loadedSecrets()[keyOf(namespace, accountId)] = secret
        save()
    }

    fun removeSecret(namespace: SecretNamespace, accountId: String) = synchronized(this) {
        // Saves only when the key was present, so removing an absent secret leaves the file
        // untouched.
        if (loadedSecrets().remove(keyOf(namespace, accountId)) != null) save()
    }

    fun rememberPlainTextWarningWasShown() {
        directory.mkdirs()
        // Only the marker file's presence matters: later loads see it and keep the warning flag
        // false.
        warningShownFile.createNewFile()
        mutablePlainTextWarningPending.value = false
    }

    /**
     * For example, CredentialKeys with account "a1" gives "credential_keys/a1", so equal account
     * ids under different namespaces never collide.
     */
    private fun keyOf(namespace: SecretNamespace, accountId: String) = "${namespace.storedName}/$accountId"

    private fun loadedSecrets(): MutableMap<String, String> = synchronized(this) {
        // A missing file gives an empty map. If decoding throws, secrets stays null and the next
        // call reads the file again. The lock can be re-entered, so callers that already hold it
        // can call this.
        secrets ?: (if (secretsFile.exists()) Json.decodeFromString<Map<String, String>>(secretsFile.readText()) else emptyMap())
            .toMutableMap()
            .also {
                secrets = it
                mutablePlainTextWarningPending.value = !warningShownFile.exists()
                mutableStorageState.value = SecretStorageState.StoredInPlainText(
                    reason = "secrets are kept unencrypted in ${secretsFile.path}",
                    remedy = "keep that file private and the disk encrypted",
                )
            }
    }

    private fun save() {
        directory.mkdirs()
        // Writes the whole map; callers load it first, so the map is never null here.
        secretsFile.writeText(Json.encodeToString(secrets.orEmpty()))
    }
}
