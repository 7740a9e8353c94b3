package com.fendato.domain.selfhost.crypto

import java.security.SecureRandom

/**
 * Makes the keys vaults lock with.
 */
class KeyDerivationManager {
    private val random = SecureRandom()

    /** A fresh random 256-bit vault key. */
    fun generateVaultKey(): ByteArray = ByteArray(32).also(random::nextBytes)
}
