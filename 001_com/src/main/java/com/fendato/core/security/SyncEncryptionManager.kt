package com.fendato.core.security

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-256-GCM for what sync and the credential vault lock with a shared key: short texts as
 * Base64, and streams (media files) as a run of sealed chunks. The AES key is the SHA-256 of the
 * key text. Associated data binds each value to its place, so a value moved elsewhere fails to
 * open.
 */
class SyncEncryptionManager {
    private val random = SecureRandom()

    /** Base64 of the nonce followed by the sealed text. */
    fun encryptPayload(plainText: String, vaultKey: String, associatedData: ByteArray): String {
        val nonce = newNonce()
        val sealed = cipher(Cipher.ENCRYPT_MODE, vaultKey, nonce, associatedData).doFinal(plainText.encodeToByteArray())
        return Base64.getEncoder().encodeToString(nonce + sealed)
    }

    /** Throws when the key or associated data differ from the ones it was sealed with. */
    fun decryptPayload(encryptedValue: String, vaultKey: String, associatedData: ByteArray): String {
        val bytes = Base64.getDecoder().decode(encryptedValue)
        val nonce = bytes.copyOfRange(0, NONCE_SIZE)
        return cipher(Cipher.DECRYPT_MODE, vaultKey, nonce, associatedData)
            .doFinal(bytes, NONCE_SIZE, bytes.size - NONCE_SIZE)
            .decodeToString()
    }

    /**
     * Writes [input] to [output] as chunks of at most [CHUNK_SIZE] bytes, each as its sealed length,
     * nonce and sealed bytes. Each chunk is bound to [aad], its number and whether it is the last,
     * so chunks cannot be reordered, dropped or cut off unnoticed. Closes neither stream.
     */
    fun encryptStream(input: InputStream, output: OutputStream, password: String, aad: String) {
        val data = DataOutputStream(output)
        var index = 0L
        var chunk = input.readNBytes(CHUNK_SIZE)
        while (true) {
            val next = if (chunk.size < CHUNK_SIZE) ByteArray(0) else input.readNBytes(CHUNK_SIZE)
            val isLast = next.isEmpty()
            val nonce = newNonce()
            val sealed = cipher(Cipher.ENCRYPT_MODE, password, nonce, chunkData(aad, index, isLast)).doFinal(chunk)
            data.writeInt(sealed.size)
            data.write(nonce)
            data.write(sealed)
            if (isLast) break
            chunk = next
            index++
        }
        data.flush()
    }

    /** Reverses [encryptStream]; throws when anything was changed, reordered or cut off. */
    fun decryptStream(input: InputStream, output: OutputStream, password: String, aad: String) {
        val data = DataInputStream(input)
        var index = 0L
        var size = data.readSizeOrNull() ?: throw GeneralSecurityException("Encrypted stream is empty")
        while (true) {
            val nonce = ByteArray(NONCE_SIZE).also(data::readFully)
            val sealed = ByteArray(size).also(data::readFully)
            // A chunk is the last when no other follows; a stream cut at a chunk's end then fails
            // because that chunk was not sealed as the last.
            val nextSize = data.readSizeOrNull()
            val isLast = nextSize == null
            output.write(cipher(Cipher.DECRYPT_MODE, password, nonce, chunkData(aad, index, isLast)).doFinal(sealed))
            if (nextSize == null) break
            size = nextSize
            index++
        }
        output.flush()
    }

    /** The next chunk's sealed length, or null at the end of the stream. */
    private fun DataInputStream.readSizeOrNull(): Int? {
        val first = read()
        if (first < 0) return null
        return (first shl 24) or (readUnsignedByte() shl 16) or readUnsignedShort()
    }

    private fun newNonce(): ByteArray = ByteArray(NONCE_SIZE).also(random::nextBytes)

    private fun chunkData(aad: String, index: Long, isLast: Boolean): ByteArray =
        aad.encodeToByteArray() + ByteBuffer.allocate(9).putLong(index).put(if (isLast) 1 else 0).array()

    private fun cipher(mode: Int, key: String, nonce: ByteArray, associatedData: ByteArray): Cipher =
        Cipher.getInstance("AES/GCM/NoPadding").apply {
            val keyBytes = MessageDigest.getInstance("SHA-256").digest(key.encodeToByteArray())
            init(mode, SecretKeySpec(keyBytes, "AES"), GCMParameterSpec(TAG_BITS, nonce))
            updateAAD(associatedData)
        }

    private companion object {
        const val NONCE_SIZE = 12
        const val TAG_BITS = 128
        const val CHUNK_SIZE = 64 * 1024
    }
}
