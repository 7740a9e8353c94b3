package com.fendato.domain.selfhost.webdav

import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

/**
 * Moves the completed download to its final path atomically, replacing any
 * existing file.
 */
internal suspend fun moveCompletedDownload(
    partialFile: File,
    destinationFile: File,
): Path =
    Files.move(
        partialFile.toPath(),
        destinationFile.toPath(),
        StandardCopyOption.REPLACE_EXISTING,
        StandardCopyOption.ATOMIC_MOVE,
    )
