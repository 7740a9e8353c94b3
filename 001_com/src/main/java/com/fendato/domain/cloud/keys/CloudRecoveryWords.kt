/*
 * Turns a 32-byte recovery key into 24 words and back. The key plus the first SHA-256 byte as a
 * checksum make 264 bits, which are read as 24 big-endian 11-bit indexes into a bundled word list.
 * Decoding rebuilds those bits and rejects a wrong word count, unknown words or a checksum
 * mismatch.
 */
package com.fendato.domain.cloud.keys

import com.fendato.domain.cloud.crypto.CloudCrypto
import fendato.shared.generated.resources.Res

class CloudRecoveryWords(private val cloudCrypto: CloudCrypto) {
    suspend fun wordsFromRecoveryKey(recoveryKey: ByteArray): String {
        require(recoveryKey.size == 32) { "A recovery key must be 32 bytes" }
        val words = readWordList()
        // 24 words of 11 bits hold the 32 key bytes plus the first checksum byte
        val keyWithChecksum = recoveryKey + cloudCrypto.sha256(recoveryKey).first()
        return (0 until WORD_COUNT).joinToString(" ") { position -> words[keyWithChecksum.readWordIndex(position)] }
    }

    suspend fun recoveryKeyFromWords(typedWords: String): ByteArray {
        // Trimming and lowercasing accept any letter case and extra whitespace; blank input splits
        // into one empty word and fails the count check.
        val words = typedWords.trim().lowercase().split(Regex("\\s+"))
        if (words.size != WORD_COUNT) {
            throw InvalidRecoveryWordsException()
        }

        val wordList = readWordList()
        val wordIndexes = wordList.withIndex().associate { it.value to it.index }
        // Starts all zero, so writeWordIndex only has to set the 1 bits.
        val keyWithChecksum = ByteArray(33)
        words.forEachIndexed { position, word ->
            val index = wordIndexes[word] ?: throw InvalidRecoveryWordsException()
            keyWithChecksum.writeWordIndex(position, index)
        }

        val recoveryKey = keyWithChecksum.copyOf(32)
        if (cloudCrypto.sha256(recoveryKey).first() != keyWithChecksum.last()) {
            throw InvalidRecoveryWordsException()
        }

        return recoveryKey
    }

    private suspend fun readWordList(): List<String> =
        Res.readBytes(WORD_LIST_FILE_PATH)
            .decodeToString()
            .lines()
            .filter(String::isNotEmpty)

    /**
     * Reads bits position*11 through position*11+10, most significant first; position 1 takes bits
     * 11 to 21, starting in byte 1 at shift 4 and ending in byte 2.
     */
    private fun ByteArray.readWordIndex(position: Int): Int {
        var index = 0
        repeat(BITS_PER_WORD) { bitInWord ->
            val bitPosition = position * BITS_PER_WORD + bitInWord
            val bit = (this[bitPosition / 8].toInt() shr (7 - bitPosition % 8)) and 1
            index = (index shl 1) or bit
        }

        return index
    }

    private fun ByteArray.writeWordIndex(position: Int, index: Int) {
        repeat(BITS_PER_WORD) { bitInWord ->
            val bit = (index shr (10 - bitInWord)) and 1
            if (bit == 1) {
                val bitPosition = position * BITS_PER_WORD + bitInWord
                this[bitPosition / 8] =
                    (this[bitPosition / 8].toInt() or (1 shl (7 - bitPosition % 8))).toByte()
            }
        }
    }

    companion object {
        private const val WORD_LIST_FILE_PATH = "files/bip39-english.txt"
        private const val WORD_COUNT = 24
        private const val BITS_PER_WORD = 11
    }
}
