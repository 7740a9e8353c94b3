/*
 * Unlocks the vault bytes with the passphrase through vaultKeyLock and returns the resulting
 * bytes.
 */
package com.fendato.presentation.settings.selfhost

internal fun SelfHostSetupViewModel.unlockVaultKey(
    vaultJsonBytes: ByteArray,
    passphrase: CharArray,
): ByteArray = vaultKeyLock.unlockVault(vaultJsonBytes, passphrase)
