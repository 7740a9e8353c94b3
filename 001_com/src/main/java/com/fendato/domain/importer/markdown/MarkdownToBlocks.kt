package com.fendato.domain.importer.markdown

import com.fendato.domain.importer.ImportLinkResolver
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.flavours.gfm.GFMFlavourDescriptor
import org.intellij.markdown.parser.CancellationToken
import org.intellij.markdown.parser.LinkMap
import org.intellij.markdown.parser.MarkdownParser

object MarkdownToBlocks {
    /**
     * Converts [markdown] to blocks. [baseIndentation] offsets every block's
     * indentation.
     */
    fun convert(
        markdown: String,
        linkResolver: ImportLinkResolver,
        now: Long,
        newBlockId: () -> String,
        baseIndentation: Int = 0,
        keepsFendatoNoteLinks: Boolean = false,
    ): ConvertedMarkdown {
        // The parser, link map and document must all see this rewritten text, since node offsets
        // point into it.
        val source = withBlockCommentsFenced(markdown)
        val (root, linkMap) = try {
            val root: ASTNode = MarkdownParser(
                GFMFlavourDescriptor(),
                false,
                CancellationToken.NonCancellable,
            ).buildMarkdownTreeFromString(source)
            root to LinkMap.Builder.buildLinkMap(root, source)
        } catch (exception: Exception) {
            // If the parser fails, fall back to a plain-text conversion
            // instead of aborting the import.
            return ConvertedMarkdown(
                blocks = PlainTextToBlocks.convert(source.toString(), now, newBlockId),
                attachmentReferences = emptyList(),
                attachmentNotes = emptyList(),
                internalLinks = emptyList(),
            )
        }
        val builder = MarkdownBlockBuilder(
            document = MarkdownDocument(source, linkMap),
            linkResolver = linkResolver,
            now = now,
            newBlockId = newBlockId,
            keepsFendatoNoteLinks = keepsFendatoNoteLinks,
        )
        return builder.build(root, baseIndentation)
    }

    /** Fences `%%` comment blocks so the parser keeps their content verbatim. */
    private fun withBlockCommentsFenced(markdown: String): String {
        val lines = markdown.lines()
        val output = ArrayList<String>()
        var openFence: String? = null
        var index = 0
        while (index < lines.size) {
            val line = lines[index]
            val fenceOpening = codeFenceOpening.find(line)?.groupValues?.get(1)
            // A `%%` line opens a comment only outside code fences and only when a later `%%` line
            // exists; an unmatched one stays as text.
            val closingCommentIndex = if (openFence == null && line.trim() == "%%") {
                ((index + 1) until lines.size).firstOrNull { lines[it].trim() == "%%" }
            } else {
                null
            }
            when {
                // Inside a code fence every line, including `%%`, passes through unchanged.
                openFence != null -> {
                    output += line
                    if (closesFence(line, openFence)) openFence = null
                }
                fenceOpening != null -> {
                    output += line
                    openFence = fenceOpening
                }
                closingCommentIndex != null -> {
                    // Wrap the comment lines in a fence longer than any backtick
                    // run inside them, marked `fendato-block-comment`.
                    val commentLines = lines.subList(index + 1, closingCommentIndex)
                    // E.g. a comment containing a run of four backticks gets a five-backtick
                    // fence; with none, three.
                    val commentFence = "`".repeat(maxOf(3, longestBacktickRun(commentLines) + 1))
                    output += "${commentFence}fendato-block-comment"
                    output += commentLines
                    output += commentFence
                    // Point at the closing `%%`; the increment below skips it, so neither marker
                    // is emitted.
                    index = closingCommentIndex
                }
                else -> output += line
            }
            index += 1
        }
        // `lines()` also splits on `\r\n` and `\r`, so the result always uses `\n` endings.
        return output.joinToString("\n")
    }

    private fun closesFence(line: String, openFence: String): Boolean {
        val trimmed = line.trim()
        // Closes only on a line of just the opener's character, at least as long as the opener.
        return trimmed.length >= openFence.length && trimmed.all { it == openFence.first() }
    }

    /** Longest run of consecutive backticks on any line of [lines]. */
    private fun longestBacktickRun(lines: List<String>): Int =
        lines.maxOfOrNull { line -> backtickRun.findAll(line).maxOfOrNull { it.value.length } ?: 0 } ?: 0
}
