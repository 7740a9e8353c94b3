/*
 * Binds the import's shared state once, so callers pass only an attachment path, which is
 * forwarded with that state to copiedAttachmentFor.
 */
package com.fendato.domain.importer

import com.fendato.domain.util.media.MediaInfo

private class AttachmentBlock(
    private val copiedAttachments: MutableMap<String, MediaInfo>,
    private val importer: MarkdownNotesImporter,
    private val attachmentFilesByPath: Map<String, ImportFile>,
    private val progressTracker: ImportProgressTracker,
    private val createdItems: MarkdownNotesImporter.ItemsCreatedByImport,
) {
    suspend operator fun invoke(attachmentPath: String): MediaInfo? {
        // The map goes by reference, so every call shares one copiedAttachments instance with this
        // block's creator.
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
