package com.fendato.domain.sync

import com.fendato.core.security.SyncEncryptionManager
import com.fendato.data.local.prefs.SettingsManager

import java.io.File
import java.io.FileInputStream
import java.io.OutputStream

/**
 * Writes one local media file, starting at [skipBytes], into this stream, encrypting the
 * bytes with the sync key as they move. Closes both streams when done.
 */
suspend fun OutputStream.writeMediaStream(
    file: File,
    skipBytes: Long,
    syncEncryptionManager: SyncEncryptionManager,
    settingsManager: SettingsManager,
    fileName: String
) {
    // `use` closes the response stream even when encryption throws.
    use { responseOutput ->
        FileInputStream(file).use { plainInput ->
            if (skipBytes > 0) plainInput.channel.position(skipBytes)
            // The label includes skipBytes, so a stream resumed at 1000 gets a different label
            // than one starting at zero.
            syncEncryptionManager.encryptStream(
                plainInput,
                responseOutput,
                settingsManager.syncEncryptionKey,
                lanMediaStreamLabel(fileName, skipBytes)
            )
        }
    }
}
