/*
 * Checks CredentialVault and CredentialUnlockSession against an in-memory key store. The first
 * test encrypts two values and confirms they share one generated key. It then decrypts by field
 * kind and moves the keys to a second vault with allReadableKeys and mergeKeys. The second test
 * counts how often the device lock prompt is shown across unlock and lockAgain.
 */
package com.fendato.domain.credentials

import com.fendato.core.security.SyncEncryptionManager
import com.fendato.domain.model.CredentialField
import com.fendato.domain.model.CredentialFieldKind
import com.fendato.domain.model.CredentialKey
import com.fendato.domain.selfhost.crypto.KeyDerivationManager
import com.fendato.domain.util.system.DeviceLockConfirmation
import com.fendato.domain.util.system.DeviceLockPrompt
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class CredentialVaultTest {
    /**
     * Keeps keys by id in insertion order; adding a key whose id already exists replaces the old
     * one.
     */
    private class MemoryKeyStore : CredentialKeyStore {
        val keys = linkedMapOf<String, CredentialKey>()
        override fun listKeyIndex() = keys.values.map { CredentialKeyIndexEntry(it.id, it.createdAt) }
        override fun readKey(keyId: String) = keys[keyId]?.key
        override fun addKey(key: CredentialKey) { keys[key.id] = key }
    }

    @Test
    fun aSecretLocksUnderOneKeyAndOpensOnlyAsTheKindItWasLockedAs() = runBlocking {
        val store = MemoryKeyStore()
        val vault = CredentialVault(store, SyncEncryptionManager(), KeyDerivationManager())
        // The first encrypt creates a key in the empty store; the cast fails the test if any
        // result other than Encrypted comes back.
        val sealed = vault.encrypt(CredentialFieldKind.PASSWORD, "hunter2") as CredentialEncryption.Encrypted
        val again = vault.encrypt(CredentialFieldKind.USERNAME, "ann") as CredentialEncryption.Encrypted
        // The second encrypt, of another field kind, reuses that key, so the store still holds
        // just one.
        assertEquals(sealed.keyId, again.keyId)
        assertEquals(1, store.keys.size)

        val field = CredentialField("f1", CredentialFieldKind.PASSWORD, "Password", encryptedValue = sealed.encryptedValue, keyId = sealed.keyId)
        assertEquals("hunter2", vault.decrypt(field))
        // The same ciphertext read as a NOTE field gives null: the value opens only under the kind
        // it was encrypted as.
        assertNull(vault.decrypt(field.copy(kind = CredentialFieldKind.NOTE)))

        // Another device's vault reads the value once the keys are merged in.
        val other = CredentialVault(MemoryKeyStore(), SyncEncryptionManager(), KeyDerivationManager())
        assertNull(other.decrypt(field))
        // mergeKeys reports true for this first merge into the empty store, after which the field
        // decrypts.
        assertTrue(other.mergeKeys(vault.allReadableKeys()))
        assertEquals("hunter2", other.decrypt(field))
    }

    @Test
    fun unlockAsksOnceUntilLockedAgain() = runBlocking {
        var asked = 0
        var answer = DeviceLockConfirmation.NOT_CONFIRMED
        val prompt = object : DeviceLockPrompt {
            // Returns whatever answer holds at call time and counts each prompt.
            override suspend fun confirm(title: String, description: String) = answer.also { asked++ }
        }
        val session = CredentialUnlockSession()
        // A refused prompt leaves the session locked.
        assertFalse(session.unlock(prompt, "Reveal", "Confirm"))
        answer = DeviceLockConfirmation.CONFIRMED
        assertTrue(session.unlock(prompt, "Reveal", "Confirm"))
        // The third unlock succeeds without prompting, so asked is 2: one refusal and one
        // confirmation.
        assertTrue(session.unlock(prompt, "Reveal", "Confirm"))
        assertEquals(2, asked)
        session.lockAgain()
        answer = DeviceLockConfirmation.NOT_CONFIRMED
        // After lockAgain the prompt is shown again, and its refusal keeps the session locked.
        assertFalse(session.unlock(prompt, "Reveal", "Confirm"))
    }
}
