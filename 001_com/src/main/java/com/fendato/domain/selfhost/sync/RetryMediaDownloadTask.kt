package com.fendato.domain.selfhost.sync

import com.fendato.domain.selfhost.webdav.WebDavConfigurationException
import com.fendato.domain.sync.MediaTransferPhase
import com.fendato.domain.sync.MediaTransferStatusBus
import java.io.File

/**
 * Retries downloading a single media file listed in the remote manifest, reporting the
 * transfer's start and end on [MediaTransferStatusBus].
 */
private class RetryMediaDownloadTask(
  private val fileName: String,
  private val engine: SelfHostSyncEngine,
  private val file: File,
) {
  suspend fun run() {
    MediaTransferStatusBus.markStarted(fileName, MediaTransferPhase.DOWNLOADING)
    // Stays false on every early return and exception, so failure is reported unless the download
    // call returns true.
    var downloaded = false
    try {
      val entries = engine.downloadManifest().entries
      val entry = entries.firstOrNull {
        it.entryType == SelfHostEntryType.MEDIA &&
          it.entryId == fileName &&
          it.trashedAt == null
      } ?: return // Not in the manifest: nothing to retry.
      // An entry without a recorded size is not retried, because downloadMediaInPieces needs the
      // total size.
      val sizeBytes = entry.mediaSizeBytes ?: return
      downloaded = engine.webDavSyncClient
        .downloadMediaInPieces(fileName, sizeBytes, file)
    } catch (_: WebDavConfigurationException) {
      // WebDAV isn't configured; finish without logging.
    } catch (e: Exception) {
      SelfHostSyncLog.e("retryMediaDownload: $fileName failed: ${e.message}", e)
    } finally {
      // Runs after the early returns too, so every markStarted is paired with a markFinished.
      MediaTransferStatusBus.markFinished(fileName, downloaded)
    }
  }
}
