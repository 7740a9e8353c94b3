package com.fendato.domain.importer.canvas

import com.fendato.domain.importer.ImportLinkResolver
import com.fendato.domain.importer.ImportPaths
import com.fendato.domain.importer.markdown.MarkdownToBlocks
import com.fendato.domain.model.BookmarkBlock
import com.fendato.domain.model.BulletedListBlock
import com.fendato.domain.model.CalloutBlock
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.CodeBlock
import com.fendato.domain.model.DocumentBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NumberedListBlock
import com.fendato.domain.model.QuoteBlock
import com.fendato.domain.model.SolidDividerBlock
import com.fendato.domain.model.TableBlock
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.ThreeDotDividerBlock
import com.fendato.domain.model.ToggleBlock

/**
 * Reduces a canvas card's Markdown body to plain text, one line per block. Image attachments
 * inside the body are replaced by their file name.
 */
object CanvasCardText {

    /** Parses [markdown] (a card body in Markdown syntax, as [MarkdownToBlocks] expects) and
     * reduces it to plain text, one block per line. */
    fun fromMarkdown(markdown: String, now: Long): String {
        // The factory lambda captures this counter, so ids run "card-block-1", "card-block-2" and
        // so on, unique within one conversion.
        var blockCounter = 0
        val conversion = MarkdownToBlocks.convert(
            markdown = markdown,
            linkResolver = ImagesOnlyLinkResolver,
            now = now,
            newBlockId = { "card-block-${++blockCounter}" },
        )
        // Pairs each attachment's block id with its path, so lineOf can swap that block for a file
        // name.
        val attachmentPathByBlockId = conversion.pendingAttachments.associate { it.blockId to it.relativePath }
        // Each line is indented two spaces per indentation level, so level 2 gets four spaces.
        // trimEnd drops trailing blank lines and whitespace.
        return conversion.blocks
            .mapNotNull { block -> lineOf(block, attachmentPathByBlockId[block.id])?.let { line -> "  ".repeat(block.indentationLevel) + line } }
            .joinToString("\n")
            .trimEnd()
    }

    /** [ImportLinkResolver] that resolves no note links; only image targets resolve, to their own path. */
    private val ImagesOnlyLinkResolver = object : ImportLinkResolver {
        // Note links never resolve here.
        override fun noteIdFor(linkTarget: String): String? = null

        override fun attachmentPathFor(linkTarget: String): String? =
            // Only images resolve to an attachment path, which [lineOf] turns into a file name.
            if (ImportPaths.isImageFile(linkTarget)) linkTarget else null
    }

    private fun lineOf(block: NoteBlock, attachmentPath: String?): String? {
        // The attachment check comes before the block type, so a block with the path
        // "img/photo.png" renders as "photo.png".
        if (attachmentPath != null) {
            return attachmentPath.substringAfterLast('/')
        }
        return when (block) {
            is TextBlock -> block.text
            is HeadingBlock -> block.text
            is QuoteBlock -> block.text
            is ToggleBlock -> block.text
            is CalloutBlock -> block.text.ifBlank {
                // A blank callout falls back to its type name, so "WARNING" becomes "Warning".
                block.calloutType.name.lowercase().replaceFirstChar { it.uppercase() }
            }
            is BulletedListBlock -> "$BULLET_PREFIX${block.text}"
            is NumberedListBlock -> "${block.number}. ${block.text}"
            is CheckboxBlock -> (if (block.isChecked) CHECKED_PREFIX else UNCHECKED_PREFIX) + block.text
            is CodeBlock -> block.code
            is BookmarkBlock -> block.title?.let { title -> "$title (${block.url})" } ?: block.url
            is TableBlock -> block.rows.joinToString("\n") { row -> row.joinToString(TABLE_CELL_SEPARATOR) }
            is DocumentBlock -> block.fileName
            is SolidDividerBlock, is ThreeDotDividerBlock -> DIVIDER_LINE
            // Other blocks have no plain-text form here, so they're dropped.
            else -> null
        }
    }

    private const val DIVIDER_LINE = "———"
    private const val BULLET_PREFIX = "• "
    private const val CHECKED_PREFIX = "☑ "
    private const val UNCHECKED_PREFIX = "☐ "
    private const val TABLE_CELL_SEPARATOR = " | "
}
