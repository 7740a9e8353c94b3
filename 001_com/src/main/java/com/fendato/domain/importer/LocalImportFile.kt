/*
 * Exposes a local file as an ImportFile, reading its size, timestamp and contents straight from
 * disk on each access.
 */
package com.fendato.domain.importer

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okio.Source
import okio.source

internal class LocalImportFile(
    override val relativePath: String,
    private val file: File,
) : ImportFile {
    override val sizeBytes: Long
        get() = file.length()

    /**
     * File.lastModified returns 0 when the time is unavailable, so that becomes null.
     */
    override val lastModifiedAt: Long?
        get() = file.lastModified().takeIf { it > 0L }

    override suspend fun readBytes(): ByteArray = withContext(Dispatchers.IO) {
        file.readBytes()
    }

    /**
     * Caller must close the returned Source.
     */
    override fun openSource(): Source = file.source()
}
