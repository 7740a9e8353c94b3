/*
 * Turns markdown text into note blocks. `convert` first wraps `%%` comment blocks in code fences,
 * then parses the result with the GFM parser into a tree and a link map, and hands both to a fresh
 * `MarkdownBlockBuilder`. The builder walks the top-level nodes and routes each node type to an
 * add method. Those methods append to four lists the builder shares: blocks, pending attachments,
 * pending web images and inline tags. Inline content passes through `appendNodes` and
 * `appendInline` into a `StyledTextBuilder`, and images or embeds found along the way are reported
 * through an `onMedia` callback so that a paragraph can be split into separate blocks. If parsing
 * throws, the whole input becomes plain-text blocks instead.
 */
package com.fendato.domain.importer.markdown

import com.fendato.domain.importer.ImportLinkResolver
import com.fendato.domain.importer.ImportPaths
import com.fendato.domain.model.CalloutType
import com.fendato.domain.model.BookmarkBlock
import com.fendato.domain.model.BulletedListBlock
import com.fendato.domain.model.CalloutBlock
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.CodeBlock
import com.fendato.domain.model.DocumentBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NumberedListBlock
import com.fendato.domain.model.QuoteBlock
import com.fendato.domain.model.SolidDividerBlock
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.ThreeDotDividerBlock
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.flavours.gfm.GFMElementTypes
import org.intellij.markdown.flavours.gfm.GFMTokenTypes
import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.flavours.gfm.GFMFlavourDescriptor
import org.intellij.markdown.parser.CancellationToken
import org.intellij.markdown.parser.LinkMap
import org.intellij.markdown.parser.MarkdownParser

// Everyday constants of this file.
private const val DEFAULT_CODE_LANGUAGE = "plaintext"
/**
 * Fences whose language is `math` or `tex` are stored under this language name.
 */
private const val MATH_CODE_LANGUAGE = "latex"
/**
 * Only a rule whose trimmed source is exactly this text becomes a three-dot divider; `***` or
 * `---` give a solid one.
 */
private const val DOT_DIVIDER_TEXT = "* * *"
private const val TOGGLE_SYMBOL = '▸' // '▸'
/**
 * Number of leading characters dropped from each line of an indented code block.
 */
private const val CODE_BLOCK_INDENT = 4
private const val BLOCK_COMMENT_DELIMITER = "%%"
/**
 * `withBlockCommentsFenced` writes this tag on its generated fences, and `addCodeFence` looks for
 * it to turn those fences back into comment callouts.
 */
private const val BLOCK_COMMENT_FENCE_LANGUAGE = "fendato-block-comment"
/**
 * Becomes the first line of the callout that holds a `%%` comment.
 */
private const val BLOCK_COMMENT_TITLE = "Comment"
private const val MINIMUM_FENCE_LENGTH = 3

// A new code fence opening: up to three spaces, three or more backticks or tildes.
private val codeFenceOpening = Regex("""^ {0,3}(`{3,}|~{3,})""")

// A run of backticks delimiting a code span.
private val backtickRun = Regex("`+")

// The first line of a callout: "[!TYPE]", optional fold marker "+" or "-".
private val calloutMarker = Regex("""^\[!([A-Za-z][A-Za-z0-9_-]*)]([+-]?)""")
/**
 * Matches the whole marker whatever is inside the brackets, plus the spaces after it, so it can be
 * cut off the front of the callout's styled text.
 */
private val calloutMarkerWithSpaces = Regex("""^\[![^\]]*][+-]?\s*""")

// The written names of callouts and their counterpart in the fixed catalogue.
private val calloutTypesByWrittenName = mapOf(
    "note" to CalloutType.NOTE,
    "abstract" to CalloutType.ABSTRACT, "summary" to CalloutType.ABSTRACT, "tldr" to CalloutType.ABSTRACT,
    "info" to CalloutType.INFO,
    "todo" to CalloutType.TODO,
    "tip" to CalloutType.TIP, "hint" to CalloutType.TIP, "important" to CalloutType.TIP,
    "success" to CalloutType.SUCCESS, "check" to CalloutType.SUCCESS, "done" to CalloutType.SUCCESS,
    "question" to CalloutType.QUESTION, "help" to CalloutType.QUESTION, "faq" to CalloutType.QUESTION,
    "warning" to CalloutType.WARNING, "caution" to CalloutType.WARNING, "attention" to CalloutType.WARNING,
    "failure" to CalloutType.FAILURE, "fail" to CalloutType.FAILURE, "missing" to CalloutType.FAILURE,
    "danger" to CalloutType.DANGER, "error" to CalloutType.DANGER,
    "bug" to CalloutType.BUG,
    "example" to CalloutType.EXAMPLE,
    "quote" to CalloutType.QUOTE, "cite" to CalloutType.QUOTE
)

// HTML in the text: comments, structural line breakers, media.
private val htmlCommentPattern = Regex("""<!--.*?-->""", RegexOption.DOT_MATCHES_ALL)

/**
 * Tags that end a line of text in an HTML block; `\b` stops `<pre>` from matching as `p`.
 */
private val lineBreakingHtmlTag = Regex(
    """</?(p|div|br|details|summary|li|ul|ol|tr|td|th|table|thead|tbody|h[1-6]|aside|blockquote|figure|figcaption|hr|section|header|footer)\b[^>]*>""",
    RegexOption.IGNORE_CASE
)

/**
 * Strips any remaining tag once the line-breaking ones have become newlines.
 */
private val anyHtmlTag = Regex("""<[^>]+>""")

/**
 * Group 1 is the tag name and group 2 the raw attribute text, which are passed to `htmlMediaOf`.
 */
private val htmlMediaTag = Regex("""<(img|iframe)\b([^>]*)>""", RegexOption.IGNORE_CASE)

// Which AST node types count as heading.
private val headingTypes = setOf(
    MarkdownElementTypes.ATX_1, MarkdownElementTypes.ATX_2, MarkdownElementTypes.ATX_3,
    MarkdownElementTypes.ATX_4, MarkdownElementTypes.ATX_5, MarkdownElementTypes.ATX_6,
    MarkdownElementTypes.SETEXT_1, MarkdownElementTypes.SETEXT_2
)

private val firstLevelHeadingTypes = setOf(MarkdownElementTypes.ATX_1, MarkdownElementTypes.SETEXT_1)

/**
 * Stateless entry point; each call builds its own parser and builder, so calls share no data.
 */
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
        // The parser reads the fenced text, so every node offset refers to `source` and not to
        // `markdown`.
        val source = withBlockCommentsFenced(markdown)
        // Only parsing and link-map building sit inside the try; exceptions thrown by the builder
        // are not caught here.
        val (root, linkMap) = try {
            val root: ASTNode = MarkdownParser(
                GFMFlavourDescriptor(),
                false,
                CancellationToken.NonCancellable,
            ).buildMarkdownTreeFromString(source)
            // Built from the same `source` so that reference-style links resolve against the
            // parsed offsets.
            root to LinkMap.Builder.buildLinkMap(root, source)
        } catch (exception: Exception) {
            // If the parser fails, fall back to a plain-text conversion
            // instead of aborting the import.
            return ConvertedMarkdown(
                blocks = PlainTextToBlocks.convert(source, now, newBlockId),
                pendingAttachments = emptyList(),
                pendingWebImages = emptyList(),
                inlineTags = emptyList(),
            )
        }
        // `MarkdownDocument` must receive `source`, the fenced text, because its text lookups use
        // the parser's offsets.
        val builder = MarkdownBlockBuilder(
            document = MarkdownDocument(source, linkMap),
            linkResolver = linkResolver,
            now = now,
            newBlockId = newBlockId,
            keepsFendatoNoteLinks = keepsFendatoNoteLinks,
        )
        // `build` is called once per builder, since its lists keep growing across calls.
        return builder.build(root, baseIndentation)
    }

    /** Fences `%%` comment blocks so the parser keeps their content verbatim. */
    private fun withBlockCommentsFenced(markdown: String): String {
        // `lines()` also splits on CRLF and CR, so the rejoined output uses LF line endings only.
        val lines = markdown.lines()
        val output = ArrayList<String>()
        // Holds the backtick or tilde run of the code fence currently open, or null outside a
        // fence; `%%` lines inside a fence are left alone.
        var openFence: String? = null
        var index = 0
        while (index < lines.size) {
            val line = lines[index]
            // Group 1 is only the backtick or tilde run; any info string after it is ignored.
            val fenceOpening = codeFenceOpening.find(line)?.groupValues?.get(1)
            // A `%%` line counts as an opening only when a later line is also `%%`; an unmatched
            // `%%` is copied through unchanged.
            val closingCommentIndex = if (openFence == null && line.trim() == "%%") {
                ((index + 1) until lines.size).firstOrNull { lines[it].trim() == "%%" }
            } else {
                null
            }
            when {
                // Inside a fence every line is copied as it stands, even `%%` lines.
                openFence != null -> {
                    output += line
                    // The fence stays open until a line closes it.
                    if (closesFence(line, openFence)) openFence = null
                }
                fenceOpening != null -> {
                    output += line
                    // Remembers the exact run so that only a run of the same character, at least
                    // as long, closes this fence.
                    openFence = fenceOpening
                }
                // The `%%` lines are replaced by the generated fence lines; the comment lines in
                // between are kept.
                closingCommentIndex != null -> {
                    // Wrap the comment lines in a fence longer than any backtick
                    // run inside them, marked `fendato-block-comment`.
                    val commentLines = lines.subList(index + 1, closingCommentIndex)
                    // Example: comment lines holding a ``` run of three give a fence of four
                    // backticks; with no backticks, the fence is three long.
                    val commentFence = "`".repeat(maxOf(MINIMUM_FENCE_LENGTH, longestBacktickRun(commentLines) + 1))
                    output += "${commentFence}fendato-block-comment"
                    output += commentLines
                    output += commentFence
                    // Moves to the closing `%%`; the increment below then steps past it, so that
                    // line is dropped.
                    index = closingCommentIndex
                }
                else -> output += line
            }
            index += 1
        }
        return output.joinToString("\n")
    }

    // Example: with an opening of ````, the line `` ````` `` closes it, while ``` or a line like
    // ````js does not; an empty line never closes because its length is 0.
    private fun closesFence(line: String, openFence: String): Boolean {
        val trimmed = line.trim()
        return trimmed.length >= openFence.length && trimmed.all { it == openFence.first() }
    }

    /** Longest run of consecutive backticks on any line of [lines]. */
    private fun longestBacktickRun(lines: List<String>): Int =
        lines.maxOfOrNull { line -> backtickRun.findAll(line).maxOfOrNull { it.value.length } ?: 0 } ?: 0
}

/** A `[[wiki link]]` not preceded by `!`, in raw markdown text. */
private val rawWikiLink = Regex("""(?<!!)\[\[([^\[\]\n]+)]]""")

/**
 * Walks one parsed markdown tree and turns its block nodes into note blocks: headings,
 * paragraphs, lists and tasks, quotes and callouts, code, dividers, images and attachments.
 * Links to imported notes become note links; files and web images are left pending for the
 * importer to copy or fetch.
 */
private class MarkdownBlockBuilder(
    private val document: MarkdownDocument,
    private val linkResolver: ImportLinkResolver,
    private val now: Long,
    private val newBlockId: () -> String,
    private val keepsFendatoNoteLinks: Boolean,
) {
    // One block is appended per converted node or inline part, in document order.
    private val blocks = mutableListOf<NoteBlock>()
    // Each entry carries the id of the image or document block it will fill.
    private val pendingAttachments = mutableListOf<PendingAttachment>()
    // Each entry carries the id of the `ImageBlock` created for that URL.
    private val pendingWebImages = mutableListOf<PendingWebImage>()
    // A linked set drops duplicate tags but keeps them in the order they were first seen.
    private val inlineTags = linkedSetOf<String>()

    fun build(root: ASTNode, baseIndentation: Int): ConvertedMarkdown {
        // Only top-level children are visited here; nested content arrives through the add methods
        // calling `addBlock` with a deeper indentation.
        root.children.forEach { addBlock(it, baseIndentation) }
        return ConvertedMarkdown(blocks, pendingAttachments, pendingWebImages, inlineTags.toList())
    }

    private fun addBlock(node: ASTNode, indentation: Int) {
        when (node.type) {
            in headingTypes -> {
                // The heading's text lives in its content child; a heading without one gives empty
                // text.
                val content = node.children.firstOrNull {
                    it.type == MarkdownTokenTypes.ATX_CONTENT || it.type == MarkdownTokenTypes.SETEXT_CONTENT
                }
                // Relies on the set's insertion order: ATX_1 to ATX_6 sit at indices 0 to 5 and
                // map to levels 1 to 6, while SETEXT_1 (index 6) maps to 1 and SETEXT_2 (index 7)
                // maps to 2.
                val level = headingTypes.indexOf(node.type).let { if (it >= 6) it - 5 else it + 1 }
                val text = styledTextOf(content?.children.orEmpty())
                blocks += HeadingBlock(newBlockId(), text.text, text.spans, level = level, indentationLevel = indentation, updatedAt = now)
            }
            MarkdownElementTypes.PARAGRAPH -> addParagraph(node.children, indentation)
            MarkdownElementTypes.UNORDERED_LIST, MarkdownElementTypes.ORDERED_LIST -> addList(node, indentation)
            MarkdownElementTypes.BLOCK_QUOTE -> addQuote(node, indentation)
            MarkdownElementTypes.CODE_FENCE -> addCodeFence(node, indentation)
            // Example: the line `    val x = 1` is stored as `val x = 1`; trailing blank lines are
            // trimmed.
            MarkdownElementTypes.CODE_BLOCK -> blocks += CodeBlock(
                newBlockId(),
                document.textOf(node).lines().joinToString("\n") { it.drop(CODE_BLOCK_INDENT) }.trimEnd(),
                DEFAULT_CODE_LANGUAGE,
                indentationLevel = indentation,
                updatedAt = now,
            )
            MarkdownTokenTypes.HORIZONTAL_RULE -> blocks += if (document.textOf(node).trim() == DOT_DIVIDER_TEXT) {
                ThreeDotDividerBlock(newBlockId(), indentationLevel = indentation, updatedAt = now)
            } else {
                SolidDividerBlock(newBlockId(), indentationLevel = indentation, updatedAt = now)
            }
            // Tables are not structured: every non-blank source row, the delimiter row included,
            // becomes a text block holding the trimmed raw line.
            GFMElementTypes.TABLE -> document.textOf(node).lines().filter { it.isNotBlank() }.forEach { line ->
                blocks += TextBlock(newBlockId(), line.trim(), indentationLevel = indentation, updatedAt = now)
            }
            // HTML blocks are split into text blocks and media blocks by `addHtml`.
            MarkdownElementTypes.HTML_BLOCK -> addHtml(document.textOf(node), indentation)
            else -> Unit
        }
    }

    // A lone `[[x]]` that resolves to an attachment but not to a note gives one attachment block;
    // in every other case the paragraph is split into inline parts.
    private fun addParagraph(nodes: List<ASTNode>, indentation: Int) {
        // A paragraph that is only `![[file]]` or `[[file]]` naming a picked file is that file.
        WikiLink.standaloneIn(document.plainTextOf(nodes).ifEmpty { nodes.joinToString("") { document.textOf(it) } })
            ?.let { link -> linkResolver.attachmentPathFor(link.target)?.takeIf { linkResolver.noteIdFor(link.target) == null } }
            ?.let { path -> addPart(InlinePart.Attachment(path), indentation); return }
        inlineParts(nodes).forEach { addPart(it, indentation) }
    }

    // The same id names both the block and its pending entry, so that a copied file or fetched
    // image can later be matched to its block.
    private fun addPart(part: InlinePart, indentation: Int) {
        val id = newBlockId()
        blocks += when (part) {
            is InlinePart.Words -> {
                inlineTags += part.styledText.tags
                TextBlock(id, part.styledText.text, part.styledText.spans, indentationLevel = indentation, updatedAt = now)
            }
            is InlinePart.Attachment -> {
                pendingAttachments += PendingAttachment(id, part.relativePath)
                // `ImportPaths.isImageFile` picks an image block; any other file becomes a
                // document block named after the last path segment.
                if (ImportPaths.isImageFile(part.relativePath)) {
                    ImageBlock(id, indentationLevel = indentation, updatedAt = now)
                } else {
                    DocumentBlock(id, fileName = part.relativePath.substringAfterLast('/'), indentationLevel = indentation, updatedAt = now)
                }
            }
            is InlinePart.WebImage -> {
                pendingWebImages += PendingWebImage(id, part.url, part.altText)
                ImageBlock(id, sourceUrl = part.url, indentationLevel = indentation, updatedAt = now)
            }
            is InlinePart.Embed -> BookmarkBlock(id, url = part.url, indentationLevel = indentation, updatedAt = now)
        }
    }

    // Numbering restarts at 1 for each list and ignores the written numbers. It advances only on
    // ordered items without a checkbox, so `1. a`, `2. [ ] b`, `3. c` give a=1, a task, then c=2.
    private fun addList(list: ASTNode, indentation: Int) {
        var number = 1
        for (item in list.children.filter { it.type == MarkdownElementTypes.LIST_ITEM }) {
            val checkBox = item.children.firstOrNull { it.type == GFMTokenTypes.CHECK_BOX }
            // Only the item's first paragraph becomes the block text; other children are handled
            // after the block is added.
            val paragraph = item.children.firstOrNull { it.type == MarkdownElementTypes.PARAGRAPH }
            val text = styledTextOf(paragraph?.children.orEmpty())
            inlineTags += text.tags
            val id = newBlockId()
            blocks += when {
                checkBox != null -> {
                    // Tasks-plugin fields are read out of the item text, which gives the reminder,
                    // recurrence and completion values and the text without them.
                    val task = TasksPluginFields.read(text)
                    // Any `x` or `X` in the checkbox token marks the item done, as in `[x]`.
                    val isChecked = document.textOf(checkBox).contains('x', ignoreCase = true)
                    // A completion time read from the text wins; otherwise a checked box is
                    // stamped with `now`.
                    CheckboxBlock(
                        id,
                        task.styledText.text,
                        isChecked = isChecked,
                        indentationLevel = indentation,
                        reminderTimestamp = task.reminderTimestamp,
                        recurrenceRule = task.recurrenceRule,
                        checkedAt = task.completedAt ?: if (isChecked) now else null,
                        inlineSpans = task.styledText.spans,
                        updatedAt = now,
                    )
                }
                list.type == MarkdownElementTypes.ORDERED_LIST ->
                    NumberedListBlock(id, text.text, text.spans, number = number++, indentationLevel = indentation, updatedAt = now)
                else -> BulletedListBlock(id, text.text, text.spans, indentationLevel = indentation, updatedAt = now)
            }
            // Anything else in the item (nested lists, further paragraphs, code) sits one level in.
            item.children.filter { it !== paragraph && it.type != GFMTokenTypes.CHECK_BOX }
                .forEach { addBlock(it, indentation + 1) }
        }
    }

    // Handles both plain quotes and callouts, telling them apart by a `[!TYPE]` marker at the
    // start of the first paragraph.
    private fun addQuote(quote: ASTNode, indentation: Int) {
        val paragraphs = quote.children.filter { it.type == MarkdownElementTypes.PARAGRAPH }
        // Each paragraph's words without the ">" of its continuation lines.
        val paragraphWords = paragraphs.map { paragraph -> CalloutPart.Words(paragraph.children.filter { it.type != MarkdownTokenTypes.BLOCK_QUOTE }) }
        // The raw source is checked rather than the styled text, because the parser may read
        // `[!tip]` as link syntax.
        val firstText = paragraphs.firstOrNull()?.let { document.textOf(it) }.orEmpty()
        val callout = calloutMarker.find(firstText.trimStart())
        // One line a paragraph.
        val builder = StyledTextBuilder()
        // Paragraphs are joined by single newlines; images inside a quote are dropped because
        // `onMedia` does nothing.
        paragraphWords.forEachIndexed { index, part ->
            if (index > 0) builder.appendLiteral("\n", CharacterStyle())
            appendNodes(builder, part.nodes, CharacterStyle(), onMedia = {})
        }
        val words = builder.build()
        if (callout != null) {
            // An unknown name such as `[!custom]` falls back to NOTE.
            val type = calloutTypesByWrittenName[callout.groupValues[1].lowercase()] ?: CalloutType.NOTE
            val marker = calloutMarkerWithSpaces.find(words.text.trimStart())?.value.orEmpty()
            // Cuts the leading whitespace plus the marker from the styled text, so spans move with
            // the text. Example: `[!tip]- Hi` gives TIP with the body `Hi`, foldable and
            // collapsed; no `+`/`-` gives not foldable and expanded.
            val body = words.withoutFirstCharacters(words.text.length - words.text.trimStart().length + marker.length)
            blocks += CalloutBlock(
                newBlockId(),
                body.text,
                body.spans,
                calloutType = type,
                isFoldable = callout.groupValues[2].isNotEmpty(),
                isExpanded = callout.groupValues[2] != "-",
                indentationLevel = indentation,
                updatedAt = now,
            )
        } else {
            blocks += QuoteBlock(newBlockId(), words.text, words.spans, indentationLevel = indentation, updatedAt = now)
        }
        // Nested lists, code and inner quotes go one level deeper; the `>` marker tokens are
        // skipped.
        quote.children.filter { it.type != MarkdownElementTypes.PARAGRAPH && it.type != MarkdownTokenTypes.BLOCK_QUOTE }
            .forEach { addBlock(it, indentation + 1) }
    }

    private fun addCodeFence(fence: ASTNode, indentation: Int) {
        val language = fence.children.firstOrNull { it.type == MarkdownTokenTypes.FENCE_LANG }
            ?.let { document.textOf(it).trim() }.orEmpty()
        // The leading EOL is the newline after the opening fence line; trailing newlines are
        // trimmed so the code ends at its last line.
        val code = fence.children
            .filter { it.type == MarkdownTokenTypes.CODE_FENCE_CONTENT || it.type == MarkdownTokenTypes.EOL }
            .dropWhile { it.type == MarkdownTokenTypes.EOL }
            .joinToString("") { document.textOf(it) }
            .trimEnd('\n')
        // These fences come from `withBlockCommentsFenced` and are turned back into a comment
        // callout instead of code.
        if (language == BLOCK_COMMENT_FENCE_LANGUAGE) {
            blocks += CalloutBlock(newBlockId(), BLOCK_COMMENT_TITLE + "\n" + code, indentationLevel = indentation, updatedAt = now)
            return
        }
        // Matching ignores case, but any other language is kept exactly as written.
        val shownLanguage = when (language.lowercase()) {
            "" -> DEFAULT_CODE_LANGUAGE
            "math", "tex" -> MATH_CODE_LANGUAGE
            else -> language
        }
        blocks += CodeBlock(newBlockId(), code, shownLanguage, indentationLevel = indentation, updatedAt = now)
    }

    private fun addHtml(html: String, indentation: Int) {
        // Comments are removed first, so media tags inside them are never turned into blocks.
        val withoutComments = html.replace(htmlCommentPattern, "")
        var rest = withoutComments
        // The text before each media tag becomes text blocks ahead of that tag's block, which
        // keeps the source order; `rest` holds whatever is still unprocessed.
        htmlMediaTag.findAll(withoutComments).forEach { match ->
            val media = htmlMediaOf(match.groupValues[1], match.groupValues[2], linkResolver)
            addHtmlText(rest.substringBefore(match.value), indentation)
            rest = rest.substringAfter(match.value)
            // When a tag has no usable part, its fallback text (alt text or file name for `img`,
            // the source for `iframe`) becomes a text block, unless it is empty.
            media?.part?.let { addPart(it, indentation) }
                ?: media?.fallbackText?.takeIf { it.isNotEmpty() }?.let { addPart(InlinePart.Words(StyledText(it, emptyList())), indentation) }
        }
        addHtmlText(rest, indentation)
    }

    private fun addHtmlText(text: String, indentation: Int) {
        // Block-level tags become line breaks and all other tags are dropped. Each trimmed,
        // escape-decoded, non-empty line becomes one unstyled text block.
        text.replace(lineBreakingHtmlTag, "\n").replace(anyHtmlTag, "").lines()
            .map { decodeMarkdownEscapes(it.trim()) }.filter { it.isNotEmpty() }
            .forEach { blocks += TextBlock(newBlockId(), it, indentationLevel = indentation, updatedAt = now) }
    }

    /** The text and styles of [nodes] as one piece; images and embeds in it are left out. */
    private fun styledTextOf(nodes: List<ASTNode>): StyledText {
        val builder = StyledTextBuilder()
        // The callback discards media, so images in headings and list items leave no trace.
        appendNodes(builder, nodes, CharacterStyle(), onMedia = {})
        return builder.build()
    }

    /** [nodes] as words split around the images, embeds and attachments they hold. */
    private fun inlineParts(nodes: List<ASTNode>): List<InlinePart> {
        val parts = mutableListOf<InlinePart>()
        val builder = StyledTextBuilder()
        // Closes the current text segment, passing `attachmentPathFor` to
        // `buildAroundAttachmentEmbeds`, then empties the builder for the next segment.
        fun flush() {
            parts += builder.buildAroundAttachmentEmbeds(linkResolver::attachmentPathFor)
            builder.clear()
        }
        // Each media part cuts the text, so the order is: text before, then the media, then the
        // text after.
        appendNodes(builder, trimmedInline(nodes), CharacterStyle()) { part ->
            flush()
            parts += part
        }
        flush()
        return parts
    }

    // Only leading whitespace and line ends are dropped; trailing ones are kept.
    private fun trimmedInline(nodes: List<ASTNode>): List<ASTNode> =
        nodes.dropWhile { it.type == MarkdownTokenTypes.WHITE_SPACE || it.type == MarkdownTokenTypes.EOL }

    private fun appendInline(builder: StyledTextBuilder, node: ASTNode, style: CharacterStyle, onMedia: (InlinePart) -> Unit) {
        when (node.type) {
            // Styles combine as they nest, so `***x***` comes out both bold and italic.
            MarkdownElementTypes.EMPH -> appendChildren(builder, node, style.combinedWith(CharacterStyle(italic = true)), onMedia)
            MarkdownElementTypes.STRONG -> appendChildren(builder, node, style.combinedWith(CharacterStyle(bold = true)), onMedia)
            GFMElementTypes.STRIKETHROUGH -> appendChildren(builder, node, style.combinedWith(CharacterStyle(strikeThrough = true)), onMedia)
            // Only the backticks at both ends are trimmed; inner spaces stay.
            MarkdownElementTypes.CODE_SPAN -> builder.appendLiteral(document.textOf(node).trim('`'), style)
            MarkdownElementTypes.IMAGE -> {
                val link = node.children.firstOrNull { it.type in linkNodeTypes } ?: return
                val destination = document.destinationOf(link).orEmpty()
                val altText = document.plainTextOf(document.labelNodesOf(link))
                val part = imagePartOf(destination, altText, linkResolver)
                // An image that cannot be represented (an external non-web destination) leaves its
                // alt text inline.
                if (part != null) onMedia(part) else builder.appendLiteral(altText, style)
            }
            in linkNodeTypes -> appendLink(builder, node, style)
            // Opening and closing tags arrive as separate tokens; `br` gives a newline, while `u`,
            // `mark` and other tags add nothing, but the text between them is still kept.
            MarkdownTokenTypes.HTML_TAG -> {
                val tag = htmlTagPattern.matchEntire(document.textOf(node)) ?: return
                val media = htmlMediaOf(tag.groupValues[2], tag.groupValues[3], linkResolver)
                if (media?.part != null) onMedia(media.part) else if (media != null) builder.appendLiteral(media.fallbackText, style)
                else when (tag.groupValues[2].lowercase()) {
                    "br" -> builder.appendLiteral("\n", style)
                    "u" -> Unit
                    "mark" -> Unit
                }
            }
            MarkdownTokenTypes.HARD_LINE_BREAK -> builder.appendLiteral("\n", style)
            else -> appendChildren(builder, node, style, onMedia)
        }
    }

    private fun appendChildren(builder: StyledTextBuilder, node: ASTNode, style: CharacterStyle, onMedia: (InlinePart) -> Unit) {
        // Children whose type is in `markupTokenTypes` are skipped, except HTML tags, which
        // `appendInline` still handles.
        appendNodes(builder, node.children.filter { it.type !in markupTokenTypes || it.type == MarkdownTokenTypes.HTML_TAG }, style, onMedia)
    }

    /**
     * Appends [nodes]; runs of plain text leaves are gathered first, since the parser splits a
     * `[[wiki link]]` into several bracket and text leaves.
     */
    private fun appendNodes(builder: StyledTextBuilder, nodes: List<ASTNode>, style: CharacterStyle, onMedia: (InlinePart) -> Unit) {
        val raw = StringBuilder()
        for (node in nodes) {
            // Plain leaves, and links the parser found without a destination, are gathered raw so
            // that bracket pieces can be rejoined into `[[...]]`.
            val isPlainText = (node.children.isEmpty() && node.type != MarkdownTokenTypes.HTML_TAG &&
                node.type != MarkdownTokenTypes.HARD_LINE_BREAK) ||
                (node.type in linkNodeTypes && document.destinationOf(node) == null)
            if (isPlainText) {
                raw.append(document.textOf(node))
            } else {
                // The gathered raw text is written before each structured node, which keeps text
                // and styling in source order.
                appendMarkdownResolvingWikiLinks(builder, raw.toString(), style)
                raw.clear()
                appendInline(builder, node, style, onMedia)
            }
        }
        // Writes any raw text left after the last structured node.
        appendMarkdownResolvingWikiLinks(builder, raw.toString(), style)
    }

    // Order of precedence: unresolved link, imported note, kept note link, web link with a
    // distinct label, bare web address, and finally the label alone, e.g. for a relative path to
    // no known note.
    private fun appendLink(builder: StyledTextBuilder, link: ASTNode, style: CharacterStyle) {
        val destination = document.destinationOf(link)
        val label = document.plainTextOf(document.labelNodesOf(link)).ifEmpty { destination.orEmpty() }
        val web = destination?.let(::webAddressOf)
        val noteId = destination?.takeUnless { isExternalDestination(it) }
            ?.let { linkResolver.noteIdFor(internalPathOf(it)) }
        when {
            destination == null -> appendMarkdownResolvingWikiLinks(builder, document.textOf(link), style)
            noteId != null -> builder.appendLiteral(noteLinkText(label, noteId), style)
            keepsFendatoNoteLinks && isFendatoNoteLink(destination) -> builder.appendLiteral("[$label]($destination)", style)
            web != null && !isSameAddress(label, web) -> builder.appendLiteral("[$label]($web)", style)
            web != null -> builder.appendLiteral(web, style)
            else -> builder.appendLiteral(label, style)
        }
    }

    /** Appends raw text, turning each `[[wiki link]]` to an imported note into a note link. */
    private fun appendMarkdownResolvingWikiLinks(builder: StyledTextBuilder, raw: String, style: CharacterStyle) {
        // `from` marks the end of the last replaced link; wiki links that do not resolve to a note
        // are left inside the surrounding text.
        var from = 0
        rawWikiLink.findAll(raw).forEach { match ->
            val link = WikiLink.fromInnerText(match.groupValues[1], isEmbed = false)
            // The lookbehind in `rawWikiLink` already excludes `![[...]]` embeds.
            val noteId = linkResolver.noteIdFor(link.target) ?: return@forEach
            builder.appendMarkdown(raw.substring(from, match.range.first), style)
            // The note link is appended with `appendLiteral`, while the text around it goes
            // through `appendMarkdown`.
            builder.appendLiteral(noteLinkText(link.shownText, noteId), style)
            from = match.range.last + 1
        }
        builder.appendMarkdown(raw.substring(from), style)
    }
}
