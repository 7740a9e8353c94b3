/*
 * Stores credential key values in the desktop secret store and keeps a JSON index of key ids and
 * creation times in a file on disk. addKey writes the secret first, then appends a new id to the
 * index through a temporary file moved over the old one. readKey consults only the secret store,
 * and listKeyIndex only the file.
 */
package com.fendato.domain.credentials

import com.fendato.core.security.secrets.DesktopSecretStore
import com.fendato.core.security.secrets.SecretNamespace
import com.fendato.domain.model.CredentialKey
import java.io.File
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

class SecureCredentialKeyStorage(
    private val secretStore: DesktopSecretStore,
    storageDirectory: File,
) : CredentialKeyStore {

    /**
     * Unknown fields in the index file are skipped rather than failing decoding.
     */
    private val json = Json { ignoreUnknownKeys = true }

    private val keyIndexSerializer = ListSerializer(CredentialKeyIndexEntry.serializer())

    private val keyIndexFile = File(storageDirectory, KEY_INDEX_FILE_NAME)
    private val temporaryKeyIndexFile = File(storageDirectory, "$KEY_INDEX_FILE_NAME.tmp")

    override fun listKeyIndex(): List<CredentialKeyIndexEntry> {
        if (!keyIndexFile.exists()) return emptyList()
        return json.decodeFromString(keyIndexSerializer, keyIndexFile.readText())
    }

    override fun readKey(keyId: String): String? {
        return secretStore.readSecret(SecretNamespace.CredentialKeys, secretAccountFor(keyId))
    }

    override fun addKey(key: CredentialKey) {
        secretStore.writeSecret(SecretNamespace.CredentialKeys, secretAccountFor(key.id), key.key)

        val keyIndex = listKeyIndex().toMutableList()
        // The secret has already been overwritten above, so re-adding an existing id replaces the
        // stored key but keeps its original createdAt in the index.
        if (keyIndex.any { it.id == key.id }) return

        keyIndex += CredentialKeyIndexEntry(id = key.id, createdAt = key.createdAt)
        // Writing the whole list to the sibling .tmp file first means the index file is only
        // replaced by a fully written list.
        temporaryKeyIndexFile.writeText(json.encodeToString(keyIndexSerializer, keyIndex))
        moveTemporaryKeyIndexIntoPlace()
    }

    private fun moveTemporaryKeyIndexIntoPlace() {
        val temporaryPath = temporaryKeyIndexFile.toPath()
        val destinationPath = keyIndexFile.toPath()
        try {
            Files.move(
                temporaryPath,
                destinationPath,
                StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE,
            )
        } catch (_: AtomicMoveNotSupportedException) {
            // Fall back to a plain replace where the file system cannot move atomically.
            Files.move(temporaryPath, destinationPath, StandardCopyOption.REPLACE_EXISTING)
        }
    }

    /**
     * For example, key id "abc" is stored under account "credential_key_abc".
     */
    private fun secretAccountFor(keyId: String): String = "credential_key_$keyId"

    private companion object {
        const val KEY_INDEX_FILE_NAME = "credential_key_index.json"
    }
}
