/*
 * Checks that a vault made by createVault opens with the passphrase it was made with, giving the
 * same key bytes, and that any other passphrase makes unlockVault throw.
 */
package com.fendato.domain.selfhost.crypto

import com.fendato.core.security.SyncEncryptionManager
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertFails

class VaultKeyLockTest {
    private val lock = VaultKeyLock(KeyDerivationManager(), SyncEncryptionManager())

    @Test
    fun `the vault opens with its passphrase and with no other`() {
        val passphrase = KeyDerivationManager().generatePassphrase()
        val vault = lock.createVault(passphrase.toCharArray())

        assertContentEquals(vault.vaultKey, lock.unlockVault(vault.vaultJsonBytes, passphrase.toCharArray()))
        // Any exception passes; the test does not check which kind.
        assertFails { lock.unlockVault(vault.vaultJsonBytes, "wrong passphrase".toCharArray()) }
    }
}
