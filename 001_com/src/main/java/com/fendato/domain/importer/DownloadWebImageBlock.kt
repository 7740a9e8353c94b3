/*
 * Memoises importer.downloadWebImage per URL in a caller-supplied map whose values may be null.
 */
package com.fendato.domain.importer

import com.fendato.domain.util.media.MediaInfo

private class DownloadWebImageBlock(
    private val downloadedWebImages: MutableMap<String, MediaInfo?>,
    private val importer: MarkdownNotesImporter,
    private val progressTracker: ImportProgressTracker,
    private val createdItems: MarkdownNotesImporter.ItemsCreatedByImport,
) {
    // Each URL is downloaded once; later requests reuse the cached result.
    suspend operator fun invoke(url: String): MediaInfo? {
        // Tests the key, not the value, so a stored null still counts as already downloaded.
        return if (downloadedWebImages.contains(url)) {
            downloadedWebImages[url]
        } else {
            // The result is stored before it is returned, so the next call with this URL takes the
            // branch above.
            importer.downloadWebImage(
                url,
                progressTracker,
                createdItems,
            ).also { downloadedWebImages[url] = it }
        }
    }
}
