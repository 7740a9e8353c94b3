/*
 * Holds the import's shared state so that an image path alone can be resolved through
 * copiedAttachmentFor, returning that call's nullable MediaInfo.
 */
package com.fendato.domain.importer

import com.fendato.domain.util.media.MediaInfo

private class ContentImageBlock(
    private val copiedAttachments: MutableMap<String, MediaInfo>,
    private val importer: MarkdownNotesImporter,
    private val attachmentFilesByPath: Map<String, ImportFile>,
    private val progressTracker: ImportProgressTracker,
    private val createdItems: MarkdownNotesImporter.ItemsCreatedByImport,
) {
    suspend operator fun invoke(imagePath: String): MediaInfo? {
        // Image paths go through the same copiedAttachmentFor as attachment paths and share the
        // caller's map instance.
        return copiedAttachmentFor(
            copiedAttachments,
            importer,
            attachmentFilesByPath,
            progressTracker,
            createdItems,
            imagePath,
        )
    }
}
