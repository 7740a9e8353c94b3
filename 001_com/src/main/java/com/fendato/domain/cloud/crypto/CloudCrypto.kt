package com.fendato.domain.cloud.crypto

import com.ionspin.kotlin.crypto.LibsodiumInitializer
import com.ionspin.kotlin.crypto.aead.AeadCorrupedOrTamperedDataException
import com.ionspin.kotlin.crypto.aead.AuthenticatedEncryptionWithAssociatedData
import com.ionspin.kotlin.crypto.aead.crypto_aead_xchacha20poly1305_ietf_ABYTES
import com.ionspin.kotlin.crypto.aead.crypto_aead_xchacha20poly1305_ietf_KEYBYTES
import com.ionspin.kotlin.crypto.aead.crypto_aead_xchacha20poly1305_ietf_NPUBBYTES
import com.ionspin.kotlin.crypto.box.Box
import com.ionspin.kotlin.crypto.box.BoxCorruptedOrTamperedDataException
import com.ionspin.kotlin.crypto.box.crypto_box_PUBLICKEYBYTES
import com.ionspin.kotlin.crypto.box.crypto_box_SECRETKEYBYTES
import com.ionspin.kotlin.crypto.box.crypto_box_SEALBYTES
import com.ionspin.kotlin.crypto.generichash.GenericHash
import com.ionspin.kotlin.crypto.hash.Hash
import com.ionspin.kotlin.crypto.kdf.Kdf
import com.ionspin.kotlin.crypto.pwhash.crypto_pwhash_argon2id_ALG_ARGON2ID13
import com.ionspin.kotlin.crypto.util.LibsodiumRandom
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Guards the one-time start of libsodium. */
private val libsodiumStartLock = Mutex()

/**
 * Thin wrapper over libsodium that starts the library once and then serves
 * random bytes, password key derivation, sub-key derivation, authenticated
 * encryption, and key-pair-based sealed boxes.
 *
 * Algorithms:
 * • Argon2id (pwhash) — password-based key derivation.
 * • crypto_kdf — derives independent sub-keys from one master key via a
 *   context label.
 * • XChaCha20-Poly1305 IETF (AEAD) — authenticated encryption with a random
 *   nonce.
 * • crypto_box sealed boxes — opened with an X25519 key pair.
 */
class CloudCrypto {

    /** Fills a byte array with cryptographically random bytes. */
    suspend fun randomBytes(size: Int): ByteArray {
        ensureLibsodium()
        return LibsodiumRandom.buf(size).asByteArray()
    }

    /**
     * Derives a key of [CloudCrypto.KEY_SIZE] bytes from a password with
     * Argon2id.
     *
     * @param salt Must be exactly 16 bytes.
     */
    suspend fun deriveKeyFromPassword(
        password: String,
        salt: ByteArray,
        memLimitBytes: Long,
        opsLimit: Int,
    ): ByteArray {
        // The salt is checked before libsodium is started, so a bad salt fails without touching
        // the library.
        require(salt.size == 16) {
            "Argon2id needs a 16-byte salt"
        }
        ensureLibsodium()
        return runArgon2id(
            password.encodeToByteArray(),
            salt,
            opsLimit,
            memLimitBytes,
            crypto_pwhash_argon2id_ALG_ARGON2ID13,
            KEY_SIZE,
        )
    }

    /**
     * Derives an independent sub-key from a master key. [context] separates
     * key purposes and must encode to exactly 8 bytes.
     */
    suspend fun deriveSubKey(
        key: ByteArray,
        subKeyId: Int,
        context: String,
        subKeySize: Int,
    ): ByteArray {
        require(key.size == KEY_SIZE) { "A sub-key needs a $KEY_SIZE-byte key" }
        // The length is counted in UTF-8 bytes, not characters, so one non-ASCII character can use
        // two or more of the 8.
        require(context.encodeToByteArray().size == 8) { "A sub-key context must be exactly 8 bytes" }
        ensureLibsodium()
        // A negative subKeyId becomes a large unsigned id, so -1 is used as 4294967295.
        return Kdf.deriveFromKey(
            subKeyId.toUInt(),
            subKeySize,
            context,
            key.asUByteArray(),
        ).asByteArray()
    }

    /**
     * Encrypts [plainText] with a fresh random nonce. [associatedData] is
     * authenticated but not encrypted.
     */
    suspend fun encrypt(
        plainText: ByteArray,
        key: ByteArray,
        associatedData: ByteArray,
    ): CloudEncryptedBytes {
        // A wrong key size here is a caller error thrown as IllegalArgumentException, unlike
        // decrypt, which reports it as CloudDecryptionException.
        require(key.size == crypto_aead_xchacha20poly1305_ietf_KEYBYTES) { "Encryption needs a $KEY_SIZE-byte key" }
        ensureLibsodium()
        // A new random nonce is drawn on every call, so the same plaintext and key give different
        // output each time. The caller must store the nonce and pass it back to decrypt unchanged.
        val nonce = LibsodiumRandom.buf(crypto_aead_xchacha20poly1305_ietf_NPUBBYTES)
        val cipherText = AuthenticatedEncryptionWithAssociatedData
            .xChaCha20Poly1305IetfEncrypt(
                plainText.asUByteArray(),
                associatedData.asUByteArray(),
                nonce,
                key.asUByteArray(),
            ).asByteArray()
        // The ciphertext includes the tag, so a 10-byte plaintext yields 26 bytes.
        return CloudEncryptedBytes(cipherText, nonce.asByteArray())
    }

    /**
     * Decrypts [cipherText]. Invalid sizes, a wrong key, corrupted ciphertext,
     * or mismatched [associatedData] all surface as [CloudDecryptionException].
     */
    suspend fun decrypt(
        cipherText: ByteArray,
        nonce: ByteArray,
        key: ByteArray,
        associatedData: ByteArray,
    ): ByteArray {
        ensureLibsodium()
        // Sizes are checked before libsodium sees the input, so malformed data ends as a
        // CloudDecryptionException like any other failure. The ciphertext must hold at least the
        // 16-byte tag, and encrypting an empty plaintext gives exactly that.
        if (cipherText.size < crypto_aead_xchacha20poly1305_ietf_ABYTES
            || nonce.size != crypto_aead_xchacha20poly1305_ietf_NPUBBYTES
            || key.size != crypto_aead_xchacha20poly1305_ietf_KEYBYTES
        ) {
            throw CloudDecryptionException()
        }
        return try {
            AuthenticatedEncryptionWithAssociatedData
                .xChaCha20Poly1305IetfDecrypt(
                    cipherText.asUByteArray(),
                    associatedData.asUByteArray(),
                    nonce.asUByteArray(),
                    key.asUByteArray(),
                ).asByteArray()
        } catch (e: AeadCorrupedOrTamperedDataException) {
            // Callers only need to catch one type; the library's exception is kept as the cause.
            throw CloudDecryptionException(e)
        }
    }

    /** Generates an X25519 key pair for receiving sealed boxes. */
    suspend fun newKeyPair(): CloudKeyPair {
        ensureLibsodium()
        val keyPair = Box.keypair()
        return CloudKeyPair(
            publicKey = keyPair.publicKey.asByteArray(),
            secretKey = keyPair.secretKey.asByteArray(),
        )
    }

    /** Opens a box sealed to [publicKey]'s keypair (see [newKeyPair]). */
    suspend fun openSealedBox(
        sealedBox: ByteArray,
        publicKey: ByteArray,
        secretKey: ByteArray,
    ): ByteArray {
        ensureLibsodium()
        // A sealed box carries a 32-byte ephemeral public key plus a 16-byte tag, so anything
        // shorter than 48 bytes cannot be opened.
        if (sealedBox.size < crypto_box_SEALBYTES
            || publicKey.size != crypto_box_PUBLICKEYBYTES
            || secretKey.size != crypto_box_SECRETKEYBYTES
        ) {
            throw CloudDecryptionException()
        }
        return try {
            Box.sealOpen(
                sealedBox.asUByteArray(),
                publicKey.asUByteArray(),
                secretKey.asUByteArray(),
            ).asByteArray()
        } catch (e: BoxCorruptedOrTamperedDataException) {
            throw CloudDecryptionException(e)
        }
    }

    /**
     * Keyed generic hash (BLAKE2b) of [message], [hashSize] bytes long.
     * The same (key, message) always yields the same hash.
     */
    suspend fun keyedHash(message: ByteArray, key: ByteArray, hashSize: Int): ByteArray {
        ensureLibsodium()
        return GenericHash.genericHash(
            message.asUByteArray(),
            hashSize,
            key.asUByteArray(),
        ).asByteArray()
    }

    /** Plain SHA-256 of [data]. */
    suspend fun sha256(data: ByteArray): ByteArray {
        ensureLibsodium()
        return Hash.sha256(data.asUByteArray()).asByteArray()
    }

    /** Starts libsodium once; the lock keeps concurrent first callers from
     * initializing it at the same time. */
    private suspend fun ensureLibsodium() = libsodiumStartLock.withLock {
        // The check runs inside the lock, so a caller that waited behind the first one finds the
        // library ready and skips initialization.
        if (!LibsodiumInitializer.isInitialized()) {
            LibsodiumInitializer.initialize()
        }
    }

    companion object {
        /** Key size in bytes. */
        const val KEY_SIZE = 32
    }
}
