/*
 * Turns a date string into a daily-note id by deriving a 32-byte subkey from the account key,
 * hashing the date's UTF-8 bytes with it, and writing the hash as lowercase hex after a fixed
 * prefix.
 */
package com.fendato.domain.cloud.keys

import com.fendato.domain.cloud.crypto.CloudCrypto

class CloudDailyNoteIds(
    private val cloudCrypto: CloudCrypto,
) {
    // Derives a stable, opaque id for a date's daily note from the account key.
    suspend fun dailyNoteId(
        accountKey: ByteArray,
        date: String,
    ): String {
        val dailyIdKey = cloudCrypto.deriveSubKey(
            key = accountKey,
            subKeyId = DAILY_ID_KEY_ID,
            context = DAILY_ID_KEY_CONTEXT,
            subKeySize = 32,
        )
        val dateHash = cloudCrypto.keyedHash(
            message = date.encodeToByteArray(),
            key = dailyIdKey,
            hashSize = DATE_HASH_SIZE,
        )
        // With DATE_HASH_SIZE 16, each byte becomes two hex digits, so the id is "daily_" plus 32
        // characters. The 0xff mask stops negative bytes from printing as signed values, so -1
        // gives "ff" and 10 gives "0a".
        return DAILY_ID_PREFIX + dateHash.joinToString(separator = "") { byte ->
            (byte.toInt() and 0xff).toString(16).padStart(2, '0')
        }
    }

    companion object {
        private const val DAILY_ID_KEY_ID = 1
        private const val DAILY_ID_KEY_CONTEXT = "dailyids"
        private const val DATE_HASH_SIZE = 16
        private const val DAILY_ID_PREFIX = "daily_"
    }
}
