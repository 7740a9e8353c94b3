package com.fendato.domain.util.export

/**
 * A media file referenced by the exported Markdown. [storedFileName] is the file's name on disk;
 * [pathInExport] is the `attachments/<name>` path written inside the zip and used in a link.
 */
data class MarkdownAttachment(
    val storedFileName: String,
    val pathInExport: String,
)
