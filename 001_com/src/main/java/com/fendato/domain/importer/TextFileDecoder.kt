package com.fendato.domain.importer

import java.nio.charset.CharacterCodingException

/**
 * Decodes exported text tolerantly. Text starting with a UTF-8 or UTF-16 byte
 * order mark is decoded accordingly; otherwise strict UTF-8 is tried first,
 * falling back to a total Windows-1252 decoder.
 */
object TextFileDecoder {
    fun decode(bytes: ByteArray): String = when {
        bytes.startsWithBytes(0xEF, 0xBB, 0xBF) -> {
            // The three-byte mark is skipped; invalid sequences become replacement characters
            // instead of throwing.
            bytes.decodeToString(startIndex = 3, endIndex = bytes.size, throwOnInvalidSequence = false)
        }
        bytes.startsWithBytes(0xFF, 0xFE) -> decodeUtf16(bytes, littleEndian = true)
        bytes.startsWithBytes(0xFE, 0xFF) -> decodeUtf16(bytes, littleEndian = false)
        else -> strictUtf8OrNull(bytes) ?: decodeWindows1252(bytes)
    }

    private fun strictUtf8OrNull(bytes: ByteArray): String? = try {
        // Strict here so that non-UTF-8 bytes fall through to Windows-1252 rather than being
        // silently replaced.
        bytes.decodeToString(throwOnInvalidSequence = true)
    } catch (e: CharacterCodingException) {
        null
    }

    private fun decodeUtf16(bytes: ByteArray, littleEndian: Boolean): String {
        // A trailing odd byte is dropped: 7 bytes give (7 - 2) / 2 = 2 characters.
        val charCount = (bytes.size - 2) / 2
        return buildString(charCount) {
            repeat(charCount) { index ->
                val first = bytes[2 + index * 2].toInt() and 0xFF
                val second = bytes[3 + index * 2].toInt() and 0xFF
                val value = if (littleEndian) first or (second shl 8) else (first shl 8) or second
                // Surrogate halves are appended as separate chars and are not validated.
                append(value.toChar())
            }
        }
    }

    private fun decodeWindows1252(bytes: ByteArray): String = buildString(bytes.size) {
        bytes.forEach { signed ->
            val byte = signed.toInt() and 0xFF
            append(
                if (byte in FIRST_WINDOWS_1252_SPECIAL_BYTE..LAST_WINDOWS_1252_SPECIAL_BYTE) {
                    // Byte 0x80 reads index 0; the table needs exactly 0x9F - 0x80 + 1 = 32
                    // entries.
                    windows1252SpecialCharacterCodes[byte - FIRST_WINDOWS_1252_SPECIAL_BYTE].toChar()
                } else {
                    // Other bytes map to the code point of equal value.
                    byte.toChar()
                },
            )
        }
    }

    private fun ByteArray.startsWithBytes(vararg expected: Int): Boolean =
        size >= expected.size && expected.indices.all { index -> this[index].toInt() and 0xFF == expected[index] }
}

// Code page 1252 assigns graphic characters to most of the C1 bytes; this table
// maps each byte in that range to the character code it decodes to.
private const val FIRST_WINDOWS_1252_SPECIAL_BYTE = 0x80
private const val LAST_WINDOWS_1252_SPECIAL_BYTE = 0x9F

private val windows1252SpecialCharacterCodes = intArrayOf(
    0x20AC, 0x0081, 0x201A, 0x0192, 0x201E, 0x2026, 0x2020, 0x2021,
    0x02C6, 0x2030, 0x0160, 0x2039, 0x0152, 0x008D, 0x017D, 0x008F,
    0x0090, 0x2018, 0x2019, 0x201C, 0x201D, 0x2022, 0x2013, 0x2014,
    0x02DC, 0x2122, 0x0161, 0x203A, 0x0153, 0x009D, 0x017E, 0x0178,
)
