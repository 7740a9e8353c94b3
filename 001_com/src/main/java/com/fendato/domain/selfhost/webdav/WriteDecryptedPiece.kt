/*
 * Decrypts one downloaded piece into memory, checks its plaintext length, then appends it to the
 * partial file, so pieces must arrive in index order.
 */
package com.fendato.domain.selfhost.webdav

import java.io.ByteArrayOutputStream
import java.io.File

/** Decrypts [encryptedPiece] and appends the plaintext to [partialFile]. */
internal suspend fun WebDavSyncClient.writeDecryptedPiece(
    pieceIndex: Int,
    fileSizeBytes: Long,
    partialFile: File,
    encryptedPiece: ByteArray,
    encryptionKey: String,
    mediaId: String,
    pieceCount: Int,
) {
    val plainPiece = ByteArrayOutputStream()
    syncEncryptionManager.decryptStream(
        encryptedPiece.inputStream(),
        plainPiece,
        encryptionKey,
        mediaPieceLabel(mediaId, pieceIndex, pieceCount),
    )

    val plainBytes = plainPiece.toByteArray()
    // A wrong-size piece is rejected before writing, so the file never drifts off piece boundaries
    // for later appends.
    if (plainBytes.size != mediaPieceLength(pieceIndex, fileSizeBytes)) {
        throw IllegalStateException("Piece $pieceIndex of $mediaId has the wrong size")
    }
    // Appending relies on preparePartialFile having trimmed the file to this piece's start.
    partialFile.appendBytes(plainBytes)
}
