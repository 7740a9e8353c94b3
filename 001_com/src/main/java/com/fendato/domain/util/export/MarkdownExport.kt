package com.fendato.domain.util.export

/**
 * A rendered note: the Markdown document, the media it refers to, and the name of the file it is saved
 * as. A note with no media is a single Markdown file; one with media is a zip holding the document at
 * its root and every file it references in `attachments/`.
 *
 * @property baseFileName The name of the exported file, without any extension.
 * @property markdown The rendered Markdown document, its media linked by path.
 * @property attachments The media the Markdown references, one entry per file, in first-use order.
 */
data class MarkdownExport(
    val baseFileName: String,
    val markdown: String,
    val attachments: List<MarkdownAttachment>,
) {
    /** The name the Markdown document is written under, both bare and inside an attachment bundle. */
    val markdownFileName: String get() = "$baseFileName.md"

    /** The Markdown document's own file name (no media) or the zip bundle's (media present). */
    val fileName: String get() = if (isZip) "$baseFileName.zip" else markdownFileName

    /** Whether the note carries any media and so is delivered as a zip bundle. */
    val isZip: Boolean get() = attachments.isNotEmpty()
}
