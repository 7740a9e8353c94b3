package com.fendato.presentation.shared.editor.blockViews.media

import java.io.File
import java.io.FileInputStream
import javax.imageio.ImageIO

/** Reads width/height from a local image file, swapping the sides when the JPEG's EXIF orientation is a quarter turn; null if it can't be read. */
fun readImageWidthToHeightRatio(absolutePath: String): Float? = runCatching {
    // Any exception here, from I/O or from reading past the scanned bytes, is caught and yields
    // null.
    val file = File(absolutePath)
    val dimensions = ImageIO.createImageInputStream(file)?.use { input ->
        val reader = ImageIO.getImageReaders(input).asSequence().firstOrNull() ?: return@use null
        try {
            // Metadata is ignored, so these are the stored pixel sides and orientation is applied
            // below. Example: stored 4000x3000 with orientation 6 gives 3000/4000 = 0.75.
            reader.setInput(input, true, true)
            reader.getWidth(0) to reader.getHeight(0)
        } finally {
            reader.dispose()
        }
    } ?: return@runCatching null
    val (width, height) = dimensions
    if (width <= 0 || height <= 0) return@runCatching null

    if (isJpegTurnedQuarterTurn(file)) {
        height.toFloat() / width
    } else {
        width.toFloat() / height
    }
}.getOrNull()

/**
 * Scans only the JPEG markers in the first 64 KiB and returns as soon as SOS appears.
 * Images without EXIF or with an upright/mirrored orientation (1-4) return false.
 */
private fun isJpegTurnedQuarterTurn(file: File): Boolean {
    val bytes = file.inputStream().use { it.readNBytes(JPEG_BYTES_TO_SCAN) }
    if (bytes.size < 4 || bytes.unsignedAt(0) != 0xFF || bytes.unsignedAt(1) != 0xD8) return false

    var index = 2
    while (index + 4 <= bytes.size && bytes.unsignedAt(index) == 0xFF) {
        val markerCode = bytes.unsignedAt(index + 1)
        // SOS: entropy-coded image data follows, so no EXIF APP1 segment can appear after it
        if (markerCode == 0xDA) return false

        // The length includes its own two bytes but not the marker, so a length of 16 at index 2
        // puts the next marker at 20.
        val segmentLength = bytes.readBigEndianShort(index + 2)
        if (markerCode == 0xE1 && bytes.startsWithExifHeader(index + 4)) {
            // The six Exif header bytes end at index + 10, where TIFF data begins. A missing
            // orientation gives false.
            return exifOrientation(bytes, index + 10) in QuarterTurnOrientations
        }

        index += 2 + segmentLength
    }
    return false
}

/** EXIF orientations 5-8 mean the viewer rotates the sensor image an odd number of quarter turns. */
private val QuarterTurnOrientations = 5..8

/** Reads orientation (tag 0x0112) from the first directory of the embedded TIFF header, null if it has no such entry. */
private fun exifOrientation(bytes: ByteArray, tiffStart: Int): Int? {
    val littleEndian = bytes.unsignedAt(tiffStart) == 'I'.code

    fun integerAt(position: Int) = bytes.unsignedAt(position) or (bytes.unsignedAt(position + 1) shl 8)

    fun longAt(position: Int) = integerAt(position) or (integerAt(position + 2) shl 16)

    val readShort: (Int) -> Int = if (littleEndian) ::integerAt else { position -> bytes.readBigEndianShort(position) }
    val readInt: (Int) -> Int = if (littleEndian) ::longAt else { position -> (readShort(position) shl 16) or readShort(position + 2) }

    // The offset of the first directory is relative to the start of the TIFF header.
    val ifdStart = tiffStart + readInt(tiffStart + 4)
    val entryCount = readShort(ifdStart)
    for (i in 0 until entryCount) {
        // Entries are 12 bytes each and follow the 2-byte count, so entry 1 starts at ifdStart +
        // 14.
        val entryStart = ifdStart + 2 + i * 12
        if (readShort(entryStart) == EXIF_ORIENTATION_TAG) {
            // Orientation is SHORT: its value sits inline in the first two bytes of the entry's value field
            return readShort(entryStart + 8)
        }
    }
    return null
}

private fun ByteArray.startsWithExifHeader(position: Int) =
    position + 6 <= size && decodeToString(position, position + 6) == "Exif\u0000\u0000"

private fun ByteArray.unsignedAt(position: Int) = this[position].toInt() and 0xFF

private fun ByteArray.readBigEndianShort(position: Int) = (unsignedAt(position) shl 8) or unsignedAt(position + 1)

private const val JPEG_BYTES_TO_SCAN = 64 * 1024
private const val EXIF_ORIENTATION_TAG = 0x0112
