package com.fendato.core.desktop

import java.io.File

/** Left in the data directory by eraseAllAppData; the next start wipes the directory. */
internal fun eraseRequestMarker(directory: File): File = File(directory, "erase-requested")

/**
 * Deletes everything under [directory] when an erase was requested in the last run. Must run
 * before anything opens a file there.
 */
fun eraseAppDataIfRequested(directory: File) {
    if (!eraseRequestMarker(directory).exists()) return
    directory.listFiles()?.forEach(File::deleteRecursively)
}
