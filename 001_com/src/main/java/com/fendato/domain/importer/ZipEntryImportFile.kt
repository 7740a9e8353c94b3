package com.fendato.domain.importer

import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.Source
import okio.source

/**
 * [ImportFile] backed by an entry inside a `.zip` opened with [java.util.zip.ZipFile]. Reads stream
 * from the caller-supplied [zipFile]; this class never closes it.
 */
internal class ZipEntryImportFile(
    override val relativePath: String,
    private val zipFile: ZipFile,
    private val entry: ZipEntry,
) : ImportFile {
    /**
     * ZipEntry reports -1 when the size is unknown; that is reported here as 0.
     */
    override val sizeBytes: Long
        get() = entry.size.coerceAtLeast(0L)

    /**
     * An unset entry time reads as -1, so only positive times count as known.
     */
    override val lastModifiedAt: Long?
        get() = entry.time.takeIf { it > 0 }

    /**
     * The blocking zip read runs on the IO dispatcher.
     */
    override suspend fun readBytes(): ByteArray = withContext(Dispatchers.IO) {
        zipFile.getInputStream(entry).use { it.readBytes() }
    }

    // Streams the entry instead of buffering it whole in memory, which `readBytes` would do.
    override fun openSource(): Source = zipFile.getInputStream(entry).source()
}
