package com.fendato.domain.sync

import com.fendato.core.desktop.DesktopAppStorage
import com.fendato.core.security.SyncEncryptionManager
import com.fendato.data.local.prefs.SettingsManager

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.response.respond
import io.ktor.server.response.respondOutputStream
import io.ktor.server.routing.RoutingContext

import java.io.File

import kotlinx.serialization.json.Json

/**
 * `GET /sync/media/download` — streams the local media file named in the request,
 * encrypted, into the response, optionally from a start offset (`206` then). An unreadable
 * request is `400`; a missing file is `404`, except while an upload of that file is still
 * running, which answers `425` so the peer can retry later. An offset outside the file
 * is `416`.
 */
suspend fun RoutingContext.handleMediaDownload(
    settingsManager: SettingsManager,
    seal: LanSyncSeal,
    syncJson: Json,
    syncEncryptionManager: SyncEncryptionManager
) {
    if (call.rejectedUnacceptableRequest(settingsManager, seal)) return
    val mediaRequest = readMediaRequest(call, seal, syncJson)
    if (mediaRequest == null) {
        call.respond(HttpStatusCode.BadRequest)
        return
    }

    val fileName = mediaRequest.fileName
    val mediaDir = DesktopAppStorage.mediaDirectory
    val file = File(mediaDir, fileName)
    // Canonical paths resolve `..` and symlinks, so a name that escapes the media directory, or
    // names the directory itself, gets 400.
    if (!isInsideDirectory(File(mediaDir.toString()), file)) {
        call.respond(HttpStatusCode.BadRequest)
        return
    }
    if (!file.exists()) {
        // A file still being uploaded answers 425 rather than 404, so the peer retries instead of
        // treating the file as absent.
        if (InFlightUploadsTracker.isUploading(fileName)) {
            call.respond(HttpStatusCode(425, "Too Early"))
        } else {
            // Log the path that was checked before answering 404.
            LanSyncLog.e(
                "GET /sync/media/download: $fileName not found at " +
                    "${file.absolutePath}, responding 404"
            )
            call.respond(HttpStatusCode.NotFound)
        }
        return
    }
    val skipBytes = mediaRequest.startOffset
    // An offset equal to the length is accepted and streams no file bytes. For a 500-byte file, 0
    // to 500 pass and 501 gets 416.
    if (skipBytes < 0 || skipBytes > file.length()) {
        call.respond(HttpStatusCode.RequestedRangeNotSatisfiable)
        return
    }
    val startedAt = System.currentTimeMillis()
    try {
        val status = if (skipBytes > 0) HttpStatusCode.PartialContent else HttpStatusCode.OK
        call.respondOutputStream(ContentType.Application.OctetStream, status) {
            writeMediaStream(file, skipBytes, syncEncryptionManager, settingsManager, fileName)
        }
    } catch (e: Exception) {
        LanSyncLog.e(
            "GET /sync/media/download: streaming $fileName failed after " +
                "${System.currentTimeMillis() - startedAt}ms with " +
                "${e::class.simpleName}: ${e.message}",
            e
        )
        // Rethrown after logging so the failure still reaches the server.
        throw e
    }
}

private fun isInsideDirectory(baseDir: File, file: File): Boolean {
    val basePath = baseDir.canonicalFile.toPath()
    val filePath = file.canonicalFile.toPath()
    return filePath != basePath && filePath.startsWith(basePath)
}
