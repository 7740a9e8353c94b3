package com.fendato.domain.cloud.sync

import com.fendato.domain.cloud.api.CloudApiClient
import com.fendato.domain.cloud.api.CloudBlobTransfer
import com.fendato.domain.cloud.api.CloudMediaDownloadUrls
import com.fendato.domain.cloud.api.CloudMediaUploadUrls
import com.fendato.domain.cloud.crypto.CloudDecryptionException
import com.fendato.domain.cloud.keys.CloudMediaCrypto
import com.fendato.domain.cloud.keys.encryptedMediaPieceSizes
import com.fendato.domain.cloud.keys.plainMediaSizeOf
import com.fendato.domain.selfhost.webdav.mediaPieceCount
import com.fendato.domain.selfhost.webdav.mediaPieceLength
import com.fendato.domain.selfhost.webdav.mediaPieceStart
import com.fendato.domain.selfhost.webdav.piecesAlreadyDownloaded
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val MICROSECONDS_PER_MILLISECOND = 1_000L
/**
 * 60 seconds, as 60_000 ms × MICROSECONDS_PER_MILLISECOND.
 */
private const val ASK_FOR_NEW_URLS_WHEN_MICROSECONDS_LEFT = 60_000_000L

/**
 * Transfer of one media record between a local file and the Fendato Cloud blob store, one piece
 * at a time, restartable after a crash: the download keeps its progress in a sibling partial file
 * whose length says how many pieces it holds, and the upload asks the server which pieces it
 * holds.
 */
class CloudMediaFileTransfer(
    private val apiClient: CloudApiClient,
    private val blobTransfer: CloudBlobTransfer,
    private val mediaCrypto: CloudMediaCrypto,
) {
    /**
     * Upload [sourceFile] as piece blobs under [mediaId]. Skips the blobs the server already
     * holds. Reports the plain bytes known to be on the server.
     */
    suspend fun upload(
        sessionToken: String,
        mediaId: String,
        mediaKey: ByteArray,
        sourceFile: File,
        beforeEachPiece: () -> Unit,
        onBytesDone: (Long) -> Unit,
    ) {
        val fileSizeBytes = withContext(Dispatchers.IO) { sourceFile.length() }
        val encryptedSizes = encryptedMediaPieceSizes(fileSizeBytes)
        val pieceCount = encryptedSizes.size
        var uploadUrls = apiClient.requestMediaUploadUrls(sessionToken, mediaId, encryptedSizes)
        // The URLs were just fetched, so the first piece needs no refresh.
        var refreshedAfterFailure = true
        // Already committed: nothing to send and no progress reported.
        if (uploadUrls.committed) return
        // The server lists only the pieces it still lacks, so the rest of the file counts as done.
        var bytesDone = bytesAlreadyOnServer(uploadUrls, fileSizeBytes)
        onBytesDone(bytesDone)
        var remainingPieces = uploadUrls.pieces
        while (remainingPieces.isNotEmpty()) {
            // Ask for new URLs when the current ones are about to expire, at most once per piece.
            if (!refreshedAfterFailure && expiresWithinAMinute(uploadUrls.expiresAtMicroseconds)) {
                uploadUrls = apiClient.requestMediaUploadUrls(sessionToken, mediaId, encryptedSizes)
                refreshedAfterFailure = true
                if (uploadUrls.committed) return
                remainingPieces = uploadUrls.pieces
                bytesDone = bytesAlreadyOnServer(uploadUrls, fileSizeBytes)
                // Starts over with the server's new list of missing pieces. Since the refresh flag
                // is now set, the next pass uploads.
                continue
            }
            beforeEachPiece()
            val piece = remainingPieces.first()
            val pieceSize = mediaPieceLength(piece.index, fileSizeBytes).toLong()
            val plainPiece = withContext(Dispatchers.IO) {
                readPiece(sourceFile, piece.index, fileSizeBytes)
            }
            val encryptedPiece =
                mediaCrypto.encryptPiece(plainPiece, mediaKey, mediaId, piece.index, pieceCount)
            val bytesBeforePiece = bytesDone
            blobTransfer.upload(piece.uploadUrl, encryptedPiece) { bytesUploaded ->
                // Uploaded bytes map onto the plain piece's share of the file.
                onBytesDone(bytesBeforePiece + pieceSize * bytesUploaded / encryptedPiece.size)
            }
            bytesDone += pieceSize
            onBytesDone(bytesDone)
            // A finished piece allows one more refresh before the next.
            refreshedAfterFailure = false
            remainingPieces = remainingPieces.drop(1)
        }
        // Commit only after every missing piece is uploaded.
        apiClient.commitMedia(sessionToken, mediaId)
    }

    /**
     * Download the media record into [destinationFile], resuming a partial piece-granular file
     * next to it. Reports the plain bytes written so far, including the resumed head.
     */
    suspend fun download(
        sessionToken: String,
        mediaId: String,
        mediaKey: ByteArray,
        firstAnswer: CloudMediaDownloadUrls,
        destinationFile: File,
        beforeEachPiece: () -> Unit,
        onBytesDone: (Long) -> Unit,
    ) {
        // An existing destination means an earlier download finished and was moved into place.
        if (withContext(Dispatchers.IO) { destinationFile.exists() }) return
        var downloadUrls = firstAnswer
        // The caller's answer may already be near expiry, so the first piece may refresh.
        var refreshedAfterFailure = false
        val fileSize =
            plainMediaSizeOf(downloadUrls.pieces.map { it.sizeBytes })
        val pieceCount = mediaPieceCount(fileSize)
        // Piece sizes the server declares must agree with the piece count derived from them, or
        // the pieces cannot be decrypted and placed.
        if (downloadUrls.pieces.size != pieceCount) {
            throw CloudDecryptionException()
        }
        // Being in the same directory lets the final move be a rename.
        val partialFile = File(destinationFile.parentFile, "${destinationFile.name}.partial.tmp")
        val firstMissingPiece = withContext(Dispatchers.IO) {
            destinationFile.parentFile?.mkdirs()
            val piecesAlreadyOnDisk = piecesAlreadyDownloaded(
                if (partialFile.exists()) partialFile.length() else 0L,
                fileSize,
            )
            // Drop the torn tail a previous crash might have left by the resume point.
            RandomAccessFile(partialFile, "rw").use {
                // Cut the partial file back to the end of its last whole piece, so appending
                // continues on a piece boundary. The cap handles a last piece shorter than the
                // rest.
                it.setLength(mediaPieceStart(piecesAlreadyOnDisk).coerceAtMost(fileSize))
            }
            piecesAlreadyOnDisk
        }
        onBytesDone(mediaPieceStart(firstMissingPiece).coerceAtMost(fileSize))
        for (pieceIndex in firstMissingPiece until pieceCount) {
            beforeEachPiece()
            // Ask for new URLs when the current ones are about to expire, at most once per piece.
            if (!refreshedAfterFailure && expiresWithinAMinute(downloadUrls.expiresAtMicroseconds)) {
                downloadUrls = apiClient.requestMediaDownloadUrls(sessionToken, mediaId)
                refreshedAfterFailure = true
            }
            // Throws if a refreshed answer lacks this index.
            val piece = downloadUrls.pieces.first { it.index == pieceIndex }
            val pieceStart = mediaPieceStart(pieceIndex)
            val pieceSize = mediaPieceLength(pieceIndex, fileSize).toLong()
            val encryptedPiece = blobTransfer.download(piece.downloadUrl) { bytesDownloaded ->
                if (piece.sizeBytes > 0) {
                    // Guards against dividing by zero on an empty piece.
                    onBytesDone(pieceStart + pieceSize * bytesDownloaded / piece.sizeBytes)
                }
            }
            val plainPiece =
                mediaCrypto.decryptPiece(encryptedPiece, mediaKey, mediaId, pieceIndex, pieceCount)
            // A wrong-sized piece would break the rule that the partial file's length tells how
            // many pieces it holds.
            check(plainPiece.size == mediaPieceLength(pieceIndex, fileSize)) {
                "Piece $pieceIndex of $mediaId has the wrong size"
            }
            withContext(Dispatchers.IO) {
                FileOutputStream(partialFile, true).use { it.write(plainPiece) }
            }
            onBytesDone(pieceStart + pieceSize)
            refreshedAfterFailure = false
        }
        withContext(Dispatchers.IO) {
            // The atomic move means the destination only ever appears whole, so the existence
            // check at the top can treat it as finished.
            Files.move(
                partialFile.toPath(),
                destinationFile.toPath(),
                StandardCopyOption.REPLACE_EXISTING,
                StandardCopyOption.ATOMIC_MOVE,
            )
        }
    }

    private fun bytesAlreadyOnServer(
        uploadUrls: CloudMediaUploadUrls,
        fileSizeBytes: Long,
    ): Long = fileSizeBytes -
        uploadUrls.pieces.sumOf { piece -> mediaPieceLength(piece.index, fileSizeBytes).toLong() }

    private fun expiresWithinAMinute(expiresAtMicroseconds: Long?): Boolean {
        // Without an expiry the URLs are never refreshed.
        if (expiresAtMicroseconds == null) return false
        // Millisecond precision scaled to microseconds. 60_000_000 is 60 seconds.
        val nowMicroseconds = Clock.System.now().toEpochMilliseconds() * MICROSECONDS_PER_MILLISECOND
        return expiresAtMicroseconds - nowMicroseconds < ASK_FOR_NEW_URLS_WHEN_MICROSECONDS_LEFT
    }

    private fun readPiece(sourceFile: File, pieceIndex: Int, fileSizeBytes: Long): ByteArray {
        val plainPiece = ByteArray(mediaPieceLength(pieceIndex, fileSizeBytes))
        RandomAccessFile(sourceFile, "r").use {
            it.seek(mediaPieceStart(pieceIndex))
            // Throws if the file shrank below the size measured at the start.
            it.readFully(plainPiece)
        }
        return plainPiece
    }
}
