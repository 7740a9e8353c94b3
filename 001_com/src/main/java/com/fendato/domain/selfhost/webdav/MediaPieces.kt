package com.fendato.domain.selfhost.webdav

/** Plain bytes per media piece; the last piece holds the rest. */
const val MEDIA_PIECE_SIZE_BYTES: Int = 4 * 1024 * 1024

/** Pieces a file of [fileSizeBytes] is cut into; an empty file is one empty piece. */
fun mediaPieceCount(fileSizeBytes: Long): Int =
    maxOf(1L, (fileSizeBytes + MEDIA_PIECE_SIZE_BYTES - 1) / MEDIA_PIECE_SIZE_BYTES).toInt()

/** Offset of piece [pieceIndex] in the plain file. */
fun mediaPieceStart(pieceIndex: Int): Long = pieceIndex.toLong() * MEDIA_PIECE_SIZE_BYTES

/** Plain length of piece [pieceIndex] of a file of [fileSizeBytes]. */
fun mediaPieceLength(pieceIndex: Int, fileSizeBytes: Long): Int =
    (fileSizeBytes - mediaPieceStart(pieceIndex)).coerceIn(0L, MEDIA_PIECE_SIZE_BYTES.toLong()).toInt()

/** Whole pieces already held by a partial file of [currentLength] bytes. */
fun piecesAlreadyDownloaded(currentLength: Long, fileSizeBytes: Long): Int =
    if (currentLength >= fileSizeBytes) mediaPieceCount(fileSizeBytes)
    else (currentLength / MEDIA_PIECE_SIZE_BYTES).toInt()

/** Associated data binding an encrypted piece to its file, place and count. */
internal fun mediaPieceLabel(mediaId: String, pieceIndex: Int, pieceCount: Int): String =
    "fendato-selfhost:v1:media:$mediaId:$pieceIndex:$pieceCount"
