package com.fendato.domain.selfhost.webdav

import java.io.File
import java.io.RandomAccessFile

/** Prepares a partial file so a resumed download can append at a known piece. */
internal suspend fun preparePartialFile(
    partialFile: File,
    fileSizeBytes: Long,
): Int {
    val currentLength = if (partialFile.exists()) partialFile.length() else 0L
    val piecesAlreadyDownloaded = piecesAlreadyDownloaded(currentLength, fileSizeBytes)
    RandomAccessFile(partialFile, "rw").use { randomAccess ->
        val safeLength = minOf(mediaPieceStart(piecesAlreadyDownloaded), fileSizeBytes)
        // Cuts the file back to where the next piece starts, so appends begin on a piece boundary;
        // "rw" creates a missing file.
        randomAccess.setLength(safeLength)
    }
    return piecesAlreadyDownloaded
}
