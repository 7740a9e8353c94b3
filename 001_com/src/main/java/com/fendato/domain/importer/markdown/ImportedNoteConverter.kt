/*
 * Turns one imported file's text into a ConvertedNote after normalizing line endings to \n. Paths
 * ending in .txt, in any case, go through PlainTextToBlocks with a path-derived title and no
 * attachments, front matter or tags. Any other file is split into front matter and body, and the
 * body goes through MarkdownToBlocks. The title comes from a non-blank, single-valued front-matter
 * title field, falling back to the path. A leading level-1 heading equal to that title is then
 * dropped so the title does not show twice.
 */
package com.fendato.domain.importer.markdown

import com.fendato.domain.importer.ImportLinkResolver
import com.fendato.domain.importer.ImportPaths
import com.fendato.domain.importer.newImportId
import com.fendato.domain.importer.whitespaceRun
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.NoteBlock

private const val PLAIN_TEXT_EXTENSION = ".txt"
private const val FRONT_MATTER_TITLE_KEY = "title"

object ImportedNoteConverter {
    fun convert(
        relativePath: String,
        content: String,
        linkResolver: ImportLinkResolver,
        now: Long,
        newBlockId: () -> String = ::newImportId,
    ): ConvertedNote {
        // CRLF is replaced first so it becomes one newline rather than two; any lone CR left after
        // that becomes a newline.
        val normalized = content.replace("\r\n", "\n").replace('\r', '\n')
        if (relativePath.endsWith(PLAIN_TEXT_EXTENSION, ignoreCase = true)) {
            return ConvertedNote(
                title = ImportPaths.noteTitleOf(relativePath),
                blocks = PlainTextToBlocks.convert(normalized, now, newBlockId),
                pendingAttachments = emptyList(),
                pendingWebImages = emptyList(),
                frontMatter = emptyList(),
                inlineTags = emptyList(),
            )
        }
        val parts = FrontMatter.split(normalized)
        val title = titleFrom(parts.frontMatter) ?: ImportPaths.noteTitleOf(relativePath)
        val converted = MarkdownToBlocks.convert(parts.body, linkResolver, now, newBlockId)
        return ConvertedNote(
            title = title,
            blocks = converted.blocks.withoutRepeatedTitle(title),
            pendingAttachments = converted.pendingAttachments,
            pendingWebImages = converted.pendingWebImages,
            frontMatter = parts.frontMatter,
            inlineTags = converted.inlineTags,
        )
    }

    /**
     * The key match ignores case. A list value or blank text gives null, so the caller falls back
     * to the path-based title.
     */
    private fun titleFrom(frontMatter: List<FrontMatterField>): String? =
        frontMatter.firstOrNull { it.key.equals(FRONT_MATTER_TITLE_KEY, ignoreCase = true) }
            ?.let { (it.value as? FrontMatterValue.Single)?.text?.trim() }
            ?.takeIf { it.isNotEmpty() }

    // Drops a leading level-1 heading that only repeats the note title.
    private fun List<NoteBlock>.withoutRepeatedTitle(title: String): List<NoteBlock> {
        val firstHeading = firstOrNull() as? HeadingBlock ?: return this
        // Both sides are trimmed, have whitespaceRun matches collapsed to one space and are
        // lowercased, so a heading " Title " matches the title "title".
        return if (firstHeading.level == 1 && firstHeading.text.comparableTitle() == title.comparableTitle()) {
            drop(1)
        } else {
            this
        }
    }

    private fun String.comparableTitle(): String = trim().replace(whitespaceRun, " ").lowercase()
}
