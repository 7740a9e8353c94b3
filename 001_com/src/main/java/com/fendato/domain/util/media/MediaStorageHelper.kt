/*
 * Saves streams or byte arrays as uniquely named files in one media directory, and turns stored
 * names back into absolute paths for deletion. A save runs on the IO dispatcher: newMediaFile
 * picks the name, the copy loop fills the file, then mediaInfoOf reads the finished length. Any
 * failure removes the partial file.
 */
package com.fendato.domain.util.media

import com.fendato.core.desktop.DesktopAppStorage
import com.fendato.domain.util.format.formatByteSize
import java.io.File
import java.io.InputStream
import kotlin.coroutines.cancellation.CancellationException
import kotlin.uuid.Uuid
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Saves, finds and deletes the files of the media directory. */
class MediaStorageHelper(private val mediaDirectory: File = DesktopAppStorage.mediaDirectory) {

    fun getAbsoluteMediaPath(fileName: String): String =
        File(mediaDirectory, mediaFileNameOnly(fileName)).absolutePath

    fun deleteMediaFile(fileName: String): Boolean = File(getAbsoluteMediaPath(fileName)).delete()

    /**
     * Copies the stream into a new media file, reporting the bytes copied so far to [onProgress].
     * Null when the copy fails; a half-written file is removed.
     */
    suspend fun saveStreamToInternalStorage(
        openInputStream: () -> InputStream,
        fileExtension: String,
        contentType: String,
        onProgress: (Long) -> Unit = {},
    ): MediaInfo? = withContext(Dispatchers.IO) {
        // Named before the try so the catch can delete it, whichever step fails.
        val file = newMediaFile(fileExtension)
        try {
            openInputStream().use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var copied = 0L
                    while (true) {
                        val count = input.read(buffer)
                        if (count < 0) break
                        output.write(buffer, 0, count)
                        copied += count
                        // Reports the running total rather than each chunk. For example, reads of
                        // 8192 and 100 bytes report 8192, then 8292.
                        onProgress(copied)
                    }
                }
            }
            mediaInfoOf(file, contentType)
        } catch (e: Exception) {
            file.delete()
            // Cleanup happens first, then cancellation is rethrown so the coroutine still ends as
            // cancelled; any other failure becomes null.
            if (e is CancellationException) throw e
            null
        }
    }

    suspend fun saveBytesToInternalStorage(bytes: ByteArray, fileExtension: String, mimeType: String): MediaInfo? =
        saveStreamToInternalStorage({ bytes.inputStream() }, fileExtension, mimeType)

    private fun newMediaFile(extension: String): File {
        mediaDirectory.mkdirs()
        // A random UUID gives each save a fresh name. An empty extension adds no trailing dot,
        // while "png" gives "<uuid>.png".
        val name = Uuid.random().toString() + if (extension.isEmpty()) "" else ".$extension"
        return File(mediaDirectory, name)
    }

    /**
     * No earlier name is passed in, so the original name is the stored name.
     */
    private fun mediaInfoOf(file: File, mimeType: String): MediaInfo =
        MediaInfo(file.name, file.name, mimeType, formatByteSize(file.length()), file.length())
}
