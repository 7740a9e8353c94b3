package com.fendato.domain.importer

import okio.Source

/** One picked file, named by its path relative to what was picked. */
interface ImportFile {
    val relativePath: String
    val sizeBytes: Long
    /** Epoch milliseconds of the file's last change, or null when unknown. */
    val lastModifiedAt: Long?
    suspend fun readBytes(): ByteArray
    /** The caller closes the returned Source. */
    fun openSource(): Source
}
