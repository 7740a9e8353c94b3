package com.fendato.domain.selfhost.crypto

import com.fendato.domain.cloud.crypto.runArgon2id
import com.ionspin.kotlin.crypto.LibsodiumInitializer
import com.ionspin.kotlin.crypto.pwhash.crypto_pwhash_argon2id_ALG_ARGON2ID13
import java.security.SecureRandom

/** Random vault keys, salts and recovery passphrases, and Argon2id keys from passphrases. */
class KeyDerivationManager {
    private val random = SecureRandom()

    /** A fresh 32-byte vault key. */
    fun generateVaultKey(): ByteArray = randomBytes(KEY_SIZE)

    fun generateSalt(): ByteArray = randomBytes(SALT_SIZE)

    /** A recovery passphrase of six groups of five letters and digits, e.g. `K7QMA-...`. */
    fun generatePassphrase(): String =
        (1..6).joinToString("-") { (1..5).map { ALPHABET[random.nextInt(ALPHABET.length)] }.joinToString("") }

    /** The 32-byte key Argon2id derives from [passphrase] and [salt]. */
    fun deriveKey(passphrase: CharArray, salt: ByteArray): ByteArray {
        synchronized(this) { if (!LibsodiumInitializer.isInitialized()) LibsodiumInitializer.initializeWithCallback {} }
        return runArgon2id(
            String(passphrase).encodeToByteArray(),
            salt,
            OPS_LIMIT,
            MEM_LIMIT_BYTES,
            crypto_pwhash_argon2id_ALG_ARGON2ID13,
            KEY_SIZE,
        )
    }

    private fun randomBytes(size: Int) = ByteArray(size).also(random::nextBytes)

    private companion object {
        const val KEY_SIZE = 32
        const val SALT_SIZE = 16
        const val OPS_LIMIT = 3
        const val MEM_LIMIT_BYTES = 64L * 1024 * 1024
        // No 0/O or 1/I, so a written-down passphrase reads back unambiguously.
        const val ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    }
}
