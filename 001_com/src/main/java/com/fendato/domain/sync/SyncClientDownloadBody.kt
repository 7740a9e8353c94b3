/*
 * Decrypts a media download response body straight into a temp file, appending when resuming past
 * offset zero. The authenticated label combines the file name and resume offset, so both sides
 * must use the same values.
 */
package com.fendato.domain.sync

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.jvm.javaio.toInputStream
import java.io.File
import java.io.FileOutputStream

suspend fun SyncClient.downloadMediaBody(
    response: HttpResponse,
    fileName: String,
    tempFile: File,
    resumeOffset: Long
): Boolean {
    // Non-2xx statuses are logged and return false, leaving the temp file untouched.
    if (response.status.value !in 200..299) {
        LanSyncLog.e("downloadMedia: $fileName request failed with status ${response.status.value}")
        return false
    }
    response.bodyAsChannel().toInputStream().use { encryptedInput ->
        FileOutputStream(tempFile, resumeOffset > 0).use { output ->
            syncEncryptionManager.decryptStream(
                input = encryptedInput,
                output = output,
                password = settingsManager.syncEncryptionKey,
                aad = lanMediaStreamLabel(fileName, resumeOffset)
            )
        }
    }
    return true
}
