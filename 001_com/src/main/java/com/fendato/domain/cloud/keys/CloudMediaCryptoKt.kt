@file:JvmName("CloudMediaCryptoKt")

package com.fendato.domain.cloud.keys

import com.fendato.domain.selfhost.webdav.mediaPieceCount
import com.fendato.domain.selfhost.webdav.mediaPieceLength
import com.ionspin.kotlin.crypto.aead.crypto_aead_xchacha20poly1305_ietf_ABYTES
import com.ionspin.kotlin.crypto.aead.crypto_aead_xchacha20poly1305_ietf_NPUBBYTES

/** Size of the nonce prefix of a stored piece. */
internal val PIECE_NONCE_SIZE: Int = crypto_aead_xchacha20poly1305_ietf_NPUBBYTES

/**
 * Each stored piece adds a fixed overhead of nonce plus tag: 24 + 16 = 40 bytes. A 1000-byte piece
 * is stored as 1040 bytes. plainMediaSizeOf subtracts 40 per piece, so 3 × 1040 gives back 3000.
 */
private val ENCRYPTED_PIECE_EXTRA_BYTES: Int =
    PIECE_NONCE_SIZE + crypto_aead_xchacha20poly1305_ietf_ABYTES

/**
 * Encrypted size of each piece of a media file of [fileSizeBytes] plaintext bytes:
 * the plaintext length of each piece plus [ENCRYPTED_PIECE_EXTRA_BYTES].
 */
fun encryptedMediaPieceSizes(fileSizeBytes: Long): List<Long> =
    (0 until mediaPieceCount(fileSizeBytes)).map { index ->
        mediaPieceLength(index, fileSizeBytes).toLong() + ENCRYPTED_PIECE_EXTRA_BYTES
    }

/** Plain media size back from encrypted piece sizes: sum minus all piece overhead. */
fun plainMediaSizeOf(encryptedPieceSizes: List<Long>): Long =
    encryptedPieceSizes.sum() - encryptedPieceSizes.size.toLong() * ENCRYPTED_PIECE_EXTRA_BYTES
