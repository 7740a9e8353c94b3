/*
 * Encrypts a media file from the resume offset onward into a temp file, labelling the stream with
 * the file name and offset so the receiver decrypts the matching segment.
 */
package com.fendato.domain.sync

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope

suspend fun SyncClient.uploadMediaFile(
    scope: CoroutineScope,
    file: File,
    resumeOffset: Long,
    tempEncryptedFile: File,
    fileName: String
) {
    FileInputStream(file).use { input ->
        if (resumeOffset > 0) {
            input.channel.position(resumeOffset)
        }
        // The temp file is overwritten rather than appended, so it holds only this segment.
        FileOutputStream(tempEncryptedFile).use { output ->
            syncEncryptionManager.encryptStream(
                input = input,
                output = output,
                password = settingsManager.syncEncryptionKey,
                aad = lanMediaStreamLabel(fileName, resumeOffset)
            )
        }
    }
}
