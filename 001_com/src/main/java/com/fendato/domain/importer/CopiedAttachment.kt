package com.fendato.domain.importer

import com.fendato.domain.util.media.MediaInfo

/**
 * The copy in app storage of the picked attachment at [relativePath], copied on first use and
 * remembered in [copiedAttachments]; null when no such file was picked or the copy failed.
 */
internal suspend fun copiedAttachmentFor(
    copiedAttachments: MutableMap<String, MediaInfo>,
    importer: MarkdownNotesImporter,
    attachmentFilesByPath: Map<String, ImportFile>,
    progressTracker: ImportProgressTracker,
    createdItems: MarkdownNotesImporter.ItemsCreatedByImport,
    relativePath: String,
): MediaInfo? = copiedAttachments[relativePath]
    ?: attachmentFilesByPath[relativePath]
        ?.let { importer.copyAttachment(it, progressTracker, createdItems) }
        ?.also { copiedAttachments[relativePath] = it }
