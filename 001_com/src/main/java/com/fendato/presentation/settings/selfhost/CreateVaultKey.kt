/*
 * Creates a NewVault from the passphrase by delegating to the view model's vaultKeyLock.
 */
package com.fendato.presentation.settings.selfhost

import com.fendato.domain.selfhost.crypto.NewVault

internal fun SelfHostSetupViewModel.createVaultKey(
    passphrase: CharArray,
): NewVault = vaultKeyLock.createVault(passphrase)
