/*
 * Uses the same forwarding as the other attachment blocks: fixed shared state plus a per-call
 * path, handed to copiedAttachmentFor unchanged.
 */
package com.fendato.domain.importer

import com.fendato.domain.util.media.MediaInfo

private class ContentImageBlockAlt(
    private val copiedAttachments: MutableMap<String, MediaInfo>,
    private val importer: MarkdownNotesImporter,
    private val attachmentFilesByPath: Map<String, ImportFile>,
    private val progressTracker: ImportProgressTracker,
    private val createdItems: MarkdownNotesImporter.ItemsCreatedByImport,
) {
    suspend operator fun invoke(attachmentPath: String): MediaInfo? {
        // Nothing is transformed here, so a null result from copiedAttachmentFor reaches the
        // caller as it is.
        return copiedAttachmentFor(
            copiedAttachments,
            importer,
            attachmentFilesByPath,
            progressTracker,
            createdItems,
            attachmentPath,
        )
    }
}
