package com.fendato.domain.backup.manual

import com.fendato.domain.model.CredentialKey
import java.nio.file.Files
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * `FendatoBackupFile` backed by a `ZIP` archive.
 *
 * [backupData] and [credentialKeys] are supplied up front; media files are
 * copied out on demand through [copyMediaFileIfMissing]. [close] closes the
 * [zipFile] and then runs [releaseResources].
 *
 * Path-traversal hygiene: we look up `media/$fileName` by basename only —
 * an entry named `media/../../data/x.db` simply won't match anything.
 */
internal class ZipFendatoBackupFile(
    override val pickedName: String,
    private val zipFile: ZipFile,
    override val backupData: FendatoBackupData,
    override val credentialKeys: List<CredentialKey>,
    private val mediaDirectory: java.io.File,
    /** Runs from [close], after the [zipFile] has been closed. */
    private val releaseResources: () -> Unit,
) : FendatoBackupFile {

    override suspend fun copyMediaFileIfMissing(fileName: String): BackupMediaCopyOutcome =
        withContext(Dispatchers.IO) {
            // Basename only — a malicious media ref like `../../data/foo` strips to `foo`.
            val base = java.io.File(fileName).name
            val dest = java.io.File(mediaDirectory, base)
            // A file already present is reported and left untouched, so the backup never
            // overwrites media on the device.
            if (dest.exists()) return@withContext BackupMediaCopyOutcome.ALREADY_ON_DEVICE

            // Only entries sitting directly under `media/` with this exact name match, and nested
            // paths are never reached.
            val entry = zipFile.getEntry("media/$base")
                ?: return@withContext BackupMediaCopyOutcome.NOT_IN_BACKUP

            mediaDirectory.mkdirs()
            // The temp file sits beside `dest`, so the move below stays inside `mediaDirectory`.
            val tmp = java.io.File(mediaDirectory, "$base.tmp")
            try {
                zipFile.getInputStream(entry).use { input ->
                    tmp.outputStream().use { out ->
                        val buf = ByteArray(COPY_BUFFER_SIZE)
                        while (true) {
                            // Honour cancellation between chunks.
                            ensureActive()
                            val n = input.read(buf)
                            if (n < 0) break
                            out.write(buf, 0, n)
                        }
                    }
                }
                // Move into place only once the copy has finished, so `dest` is never half-written.
                Files.move(
                    tmp.toPath(),
                    dest.toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING,
                )
            } catch (t: Throwable) {
                // Any failure, cancellation included, removes the partial `.tmp` file.
                tmp.delete()
                // Rethrown so cancellation and I/O errors reach the caller instead of being turned
                // into an outcome.
                throw t
            }
            BackupMediaCopyOutcome.COPIED
        }

    override fun close() {
        // The zip is closed before `releaseResources` runs, matching the order documented on that
        // parameter.
        zipFile.close()
        releaseResources()
    }

    private companion object {
        /**
         * 64 * 1024 = 65,536 bytes read per chunk between cancellation checks.
         */
        const val COPY_BUFFER_SIZE = 64 * 1024
    }
}
