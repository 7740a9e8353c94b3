package com.fendato.domain.selfhost.crypto

import com.fendato.core.security.SyncEncryptionManager
import kotlinx.serialization.json.Json
import java.util.Base64

/**
 * Locks the vault key with a key derived from the recovery passphrase, and unlocks it again.
 * The locked form ([VaultFile] as JSON) is what other devices fetch from the server.
 */
class VaultKeyLock(
    private val keyDerivationManager: KeyDerivationManager,
    private val encryptionManager: SyncEncryptionManager,
) {
    fun createVault(passphrase: CharArray): NewVault {
        val vaultKey = keyDerivationManager.generateVaultKey()
        val salt = keyDerivationManager.generateSalt()
        val lockKey = base64(keyDerivationManager.deriveKey(passphrase, salt))
        val vaultFile = VaultFile(
            salt = base64(salt),
            lockedVaultKey = encryptionManager.encryptPayload(base64(vaultKey), lockKey, VAULT_AAD),
        )
        return NewVault(vaultKey, Json.encodeToString(vaultFile).encodeToByteArray())
    }

    /** Throws when [passphrase] is not the one the vault was locked with. */
    fun unlockVault(vaultJsonBytes: ByteArray, passphrase: CharArray): ByteArray {
        val vaultFile = Json.decodeFromString<VaultFile>(vaultJsonBytes.decodeToString())
        val lockKey = base64(keyDerivationManager.deriveKey(passphrase, Base64.getDecoder().decode(vaultFile.salt)))
        return Base64.getDecoder().decode(encryptionManager.decryptPayload(vaultFile.lockedVaultKey, lockKey, VAULT_AAD))
    }

    private fun base64(bytes: ByteArray) = Base64.getEncoder().encodeToString(bytes)

    private companion object {
        val VAULT_AAD = "fendato-selfhost:v1:vault".encodeToByteArray()
    }
}
