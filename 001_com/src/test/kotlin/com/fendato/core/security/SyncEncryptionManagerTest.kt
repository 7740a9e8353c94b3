/*
 * Round-trip tests for the sync encryption manager. A stream is cut into sealed chunks and opens
 * only when it is complete and labelled with the same associated data it was sealed under. A
 * single payload likewise opens only with its own associated data.
 */
package com.fendato.core.security

import java.io.ByteArrayOutputStream
import kotlin.random.Random
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFails

class SyncEncryptionManagerTest {
    private val manager = SyncEncryptionManager()

    /**
     * Both helpers use the same key, and the same associated data unless overridden. Decryption
     * succeeds only when the associated data matches the value used to encrypt.
     */
    private fun encrypted(plain: ByteArray, aad: String = "photo.jpg@0"): ByteArray =
        ByteArrayOutputStream().also { manager.encryptStream(plain.inputStream(), it, "pairing-key", aad) }.toByteArray()

    private fun decrypted(sealed: ByteArray, aad: String = "photo.jpg@0"): ByteArray =
        ByteArrayOutputStream().also { manager.decryptStream(sealed.inputStream(), it, "pairing-key", aad) }.toByteArray()

    @Test
    fun aStreamOfSeveralChunksOpensOnlyWholeAndUnderItsLabel() {
        // 150,000 bytes fills two 65,536-byte chunks and leaves 18,928 bytes for a third. The
        // seeded Random makes the data the same on every run.
        val plain = Random(7).nextBytes(150_000)
        val sealed = encrypted(plain)
        assertContentEquals(plain, decrypted(sealed))
        // Cut after the first chunk (4 + 12 + 65,536 + 16 bytes): that chunk was not sealed as the last.
        assertFails { decrypted(sealed.copyOf(4 + 12 + 65_536 + 16)) }
        // Same key and bytes, but a different label: decryption must reject the stream.
        assertFails { decrypted(sealed, aad = "photo.jpg@1000") }
        // Empty input must still produce a stream that decrypts back to zero bytes.
        assertContentEquals(ByteArray(0), decrypted(encrypted(ByteArray(0))))
    }

    @Test
    fun aPayloadOpensOnlyWithItsAssociatedData() {
        // The third argument is bound to the ciphertext as associated data. The attempt below with
        // a different field name in it must fail.
        val sealed = manager.encryptPayload("hunter2", "vault-key", "k1/PASSWORD".encodeToByteArray())
        assertEquals("hunter2", manager.decryptPayload(sealed, "vault-key", "k1/PASSWORD".encodeToByteArray()))
        assertFails { manager.decryptPayload(sealed, "vault-key", "k1/USERNAME".encodeToByteArray()) }
    }
}
