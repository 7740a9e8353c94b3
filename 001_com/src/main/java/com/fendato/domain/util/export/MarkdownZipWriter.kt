package com.fendato.domain.util.export

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.message_attachments_left_out
import java.io.File
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.jetbrains.compose.resources.getPluralString

/** Writes a [MarkdownExport] as a zip. */
object MarkdownZipWriter {

    /**
     * Writes [export] to [destination] as a zip: the Markdown document at the archive root, then every
     * attachment under `attachments/` at the path the Markdown links to it. Files returned by
     * [mediaFileOf] are written in; a file that has gone missing has no bytes to give, so its entry is
     * simply absent — the link lingers but there is nothing behind it. Returns how many attachments were
     * left out that way.
     */
    fun write(
        export: MarkdownExport,
        destination: OutputStream,
        mediaFileOf: (storedFileName: String) -> File,
    ): Int {
        var missingCount = 0
        // Closing the zip writes its central directory and also closes destination; an archive
        // left unclosed cannot be read.
        ZipOutputStream(destination).use { zip ->
            zip.putNextEntry(ZipEntry(export.markdownFileName))
            zip.write(export.markdown.toByteArray(Charsets.UTF_8))
            zip.closeEntry()
            for (attachment in export.attachments) {
                val mediaFile = mediaFileOf(attachment.storedFileName)
                // A missing path or a directory is counted and gets no entry.
                if (!mediaFile.isFile) {
                    missingCount++
                    continue
                }
                zip.putNextEntry(ZipEntry(attachment.pathInExport))
                // Streamed rather than loaded whole; the inner use closes only the file, leaving
                // the zip open for the next entry.
                mediaFile.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        return missingCount
    }

    /**
     * The localized notice to show after a zip export that left out [missingAttachmentCount] missing
     * attachments, or null when every attachment was bundled.
     */
    suspend fun missingAttachmentsNotice(missingAttachmentCount: Int): String? =
        if (missingAttachmentCount == 0) null
        else getPluralString(Res.plurals.message_attachments_left_out, missingAttachmentCount, missingAttachmentCount)
}
