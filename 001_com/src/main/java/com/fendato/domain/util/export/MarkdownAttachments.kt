package com.fendato.domain.util.export

import com.fendato.domain.model.DocumentBlock
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.VoiceBlock
import java.util.Locale

/** Collects, names, and links the media a Markdown export of [blocks] references. */
object MarkdownAttachments {

    /**
     * Derives the attachments a Markdown export of [blocks] references, in first-use order, without
     * duplicates. Deleted blocks are skipped. Each stored file is named once, when first seen, with a name
     * that does not clash (ignoring case) with the names already taken by the media handled before it.
     */
    fun collect(blocks: List<NoteBlock>): List<MarkdownAttachment> {
        // Keyed by stored name; insertion order gives the result its first-use order.
        val attachments = linkedMapOf<String, MarkdownAttachment>()
        val usedNames = mutableSetOf<String>()
        for (block in blocks) {
            if (block.isDeleted) continue
            val storedFileName = storedFileNameOf(block) ?: continue
            // A file already named keeps its first link and takes no second name, so an image used
            // twice yields a single entry.
            if (storedFileName in attachments) continue
            val readableName = uniqueNameOf(preferredNameOf(block, storedFileName), usedNames)
            // Stored lowercased so a later "Photo.png" clashes with an earlier "photo.png".
            usedNames += readableName.lowercase(Locale.ROOT)
            attachments[storedFileName] = MarkdownAttachment(storedFileName, "attachments/$readableName")
        }
        return attachments.values.toList()
    }

    /** The characters that are unsafe in an archive entry name; each one is replaced by an underscore. */
    private val unsafeFileNameCharacters = Regex("[^\\p{L}\\p{N}._-]")

    /**
     * The bare file name (no directory) of a media block's [localFilePath], or null for a null or blank
     * path. Handles both `/` and `\` as separators. Truncates to the last separator and leaves any
     * remaining extension intact.
     */
    fun storedFileNameOf(localFilePath: String?): String? {
        if (localFilePath == null) return null
        // Strips `/` paths first, then `\`: "a/b\c.png" gives "c.png". A path ending in a
        // separator leaves an empty name and yields null.
        return localFilePath.substringAfterLast('/').substringAfterLast('\\').ifBlank { null }
    }

    /** The stored-on-disk file name a media [block] refers to, or null for a non-media block. */
    private fun storedFileNameOf(block: NoteBlock): String? = when (block) {
        is ImageBlock -> storedFileNameOf(block.localFilePath)
        is DocumentBlock -> storedFileNameOf(block.localFilePath)
        is VoiceBlock -> storedFileNameOf(block.localFilePath)
        is MovieBlock -> storedFileNameOf(block.details?.posterFilePath)
        else -> null
    }

    /**
     * The name to use for a media block's file. For a document, its trimmed file name with every unsafe
     * character replaced by an underscore and leading and trailing dots removed, falling back to the
     * stored name when nothing is left; the stored name's extension is appended when the result has no
     * dot. Other media keep their stored names.
     */
    private fun preferredNameOf(block: NoteBlock, storedFileName: String): String {
        if (block !is DocumentBlock) return storedFileName
        // For example " Q3 report?.pdf " becomes "Q3_report_.pdf"; a name made only of dots trims
        // to empty.
        val readableName = unsafeFileNameCharacters.replace(block.fileName.trim(), "_").trim('.')
        if (readableName.isEmpty()) return storedFileName
        val storedExtension = storedFileName.substringAfterLast('.', missingDelimiterValue = "")
        // Readable "Report" with stored "x1.pdf" gives "Report.pdf"; a stored name without a dot
        // adds nothing.
        return if ('.' in readableName || storedExtension.isEmpty()) readableName else "$readableName.$storedExtension"
    }

    /**
     * [name], or — only when it is already taken — a name with `_2`, `_3`, … before the extension, so two
     * different files that share one name still land in the zip as separate files. Two entries that differ
     * only by case would collide on case-insensitive file systems, so the comparison is case-insensitive.
     * The suffix keeps the file's extension (`report.pdf` becomes `report_2.pdf`).
     */
    private fun uniqueNameOf(name: String, usedLowercaseNames: Set<String>): String {
        if (name.lowercase(Locale.ROOT) !in usedLowercaseNames) return name
        // With no dot the whole name is the base; with several dots only the last part is the
        // extension, so "a.tar.gz" gives "a.tar_2.gz".
        val base = name.substringBeforeLast('.')
        val extension = name.substringAfterLast('.', missingDelimiterValue = "")
        return generateSequence(2) { it + 1 }
            .map { copyNumber -> if (extension.isEmpty()) "${base}_$copyNumber" else "${base}_$copyNumber.$extension" }
            .first { it.lowercase(Locale.ROOT) !in usedLowercaseNames }
    }
}
