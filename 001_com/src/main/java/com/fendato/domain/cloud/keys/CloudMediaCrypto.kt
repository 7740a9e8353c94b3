package com.fendato.domain.cloud.keys

import com.fendato.domain.cloud.crypto.CloudCrypto
import com.fendato.domain.cloud.crypto.CloudDecryptionException

/**
 * Media crypto:
 *
 *  - media id: media-id sub key -> keyed hash of the file name (16 bytes) -> "media_" + lowercase hex.
 *    Deterministic per (account, file): the same file always maps to the same id.
 *  - media key: per-file key = keyed hash of the media id under the media key root.
 *  - piece: AEAD with associated data
 *    `fendato-cloud:v1:media:{id}:{index}:{count}`; stored piece =
 *    nonce + cipher text.
 */
class CloudMediaCrypto(
    private val cloudCrypto: CloudCrypto,
) {

    /**
     * Deterministic media id for [mediaFileName], a [FILE_NAME_HASH_SIZE]-byte keyed hash
     * rendered as lowercase hex with [MEDIA_ID_PREFIX].
     */
    suspend fun mediaId(
        accountKey: ByteArray,
        mediaFileName: String,
    ): String {
        val mediaIdKey =
            cloudCrypto.deriveSubKey(
                accountKey,
                MEDIA_ID_KEY_ID,
                MEDIA_ID_KEY_CONTEXT,
                32,
            )
        val fileNameHash = cloudCrypto.keyedHash(mediaFileName.encodeToByteArray(), mediaIdKey, FILE_NAME_HASH_SIZE)
        // Each byte is masked to 0..255 and padded to two hex digits, so -1 becomes "ff" and 10
        // becomes "0a". The 16-byte hash gives 32 hex characters, so an id is 38 characters long.
        return MEDIA_ID_PREFIX + fileNameHash.joinToString("") { byte -> (byte.toInt() and 0xFF).toString(16).padStart(2, '0') }
    }

    /** Per-file media key = keyed hash of [mediaId] under the media key root. Same file -> same key. */
    suspend fun mediaKey(
        accountKey: ByteArray,
        mediaId: String,
    ): ByteArray {
        // The key depends only on the account key and the exact id string. Pass the same id that
        // was used when encrypting.
        val mediaKeyRoot =
            cloudCrypto.deriveSubKey(accountKey, MEDIA_KEY_ROOT_ID, MEDIA_KEY_ROOT_CONTEXT, 32)
        return cloudCrypto.keyedHash(mediaId.encodeToByteArray(), mediaKeyRoot, 32)
    }

    /**
     * Encrypts one plaintext piece into nonce + cipher text, with associated data
     * binding it to [mediaId] + [pieceIndex] + [pieceCount].
     */
    suspend fun encryptPiece(
        piece: ByteArray,
        mediaKey: ByteArray,
        mediaId: String,
        pieceIndex: Int,
        pieceCount: Int,
    ): ByteArray {
        val aad = pieceAssociatedData(mediaId, pieceIndex, pieceCount)
        val encryptedPiece = cloudCrypto.encrypt(piece, mediaKey, aad)
        // Stored piece: nonce + cipher text.
        return encryptedPiece.nonce + encryptedPiece.cipherText
    }

    /**
     * Decrypts a stored piece (nonce + cipher text) back to the plaintext piece.
     * Throws [CloudDecryptionException] when the blob is shorter than the nonce.
     */
    suspend fun decryptPiece(
        encryptedPiece: ByteArray,
        mediaKey: ByteArray,
        mediaId: String,
        pieceIndex: Int,
        pieceCount: Int,
    ): ByteArray {
        if (encryptedPiece.size < PIECE_NONCE_SIZE) throw CloudDecryptionException()
        return cloudCrypto.decrypt(
            encryptedPiece.copyOfRange(PIECE_NONCE_SIZE, encryptedPiece.size),
            encryptedPiece.copyOfRange(0, PIECE_NONCE_SIZE),
            mediaKey,
            pieceAssociatedData(mediaId, pieceIndex, pieceCount),
        )
    }

    /**
     * A stored piece only decrypts with the same id, index and count it was encrypted with. Any
     * change to this format makes existing pieces fail authentication.
     */
    private fun pieceAssociatedData(
        mediaId: String,
        pieceIndex: Int,
        pieceCount: Int,
    ): ByteArray = "fendato-cloud:v1:media:$mediaId:$pieceIndex:$pieceCount".encodeToByteArray()

    companion object {
        // Changing these key ids or contexts changes every derived id and key. Media already
        // stored would then no longer be found or decrypted.
        private const val MEDIA_ID_KEY_ID = 2
        private const val MEDIA_ID_KEY_CONTEXT = "mediaids"
        private const val MEDIA_KEY_ROOT_ID = 3
        private const val MEDIA_KEY_ROOT_CONTEXT = "mediakey"
        private const val FILE_NAME_HASH_SIZE = 16
        private const val MEDIA_ID_PREFIX = "media_"
    }
}
