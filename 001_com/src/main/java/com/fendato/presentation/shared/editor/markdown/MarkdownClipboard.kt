package com.fendato.presentation.shared.editor.markdown

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.CanvasBlock
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.CodeBlock
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.deepCopyWithNewIds
import com.fendato.domain.model.editableTextOrNull
import com.fendato.domain.model.highlightColorNameOrNull
import com.fendato.domain.model.inlineSpansOrEmpty
import com.fendato.domain.model.markDeleted
import com.fendato.domain.model.withEditableText
import com.fendato.domain.model.withId
import com.fendato.domain.model.withIndentationLevel
import com.fendato.domain.model.withPin
import com.fendato.domain.model.withUpdatedAt
import com.fendato.domain.people.personNamesById
import com.fendato.domain.util.export.InlineMarkdownFormatter
import com.fendato.domain.util.export.NoteMarkdownWriter
import com.fendato.presentation.shared.editor.GlobalEditorState
import com.fendato.presentation.shared.editor.selection.BlockEditResult
import com.fendato.presentation.shared.editor.selection.BlockTextPosition
import com.fendato.presentation.shared.editor.selection.TextCaret
import com.fendato.presentation.shared.editor.selection.spansMovedFrom

/** Inline formatting clear enough to read even a single pasted line as Markdown. */
private val clearInlineMarkdownPatterns = listOf(
    Regex("""\*\*(?=\S)[^*]+?(?<=\S)\*\*"""),
    Regex("""__(?=\S)[^_]+?(?<=\S)__"""),
    Regex("""~~(?=\S)[^~]+?(?<=\S)~~"""),
    Regex("""==(?=\S)[^=]+?(?<=\S)=="""),
    Regex("""(?<![\w*])\*(?=[^\s*])[^*]+?(?<=[^\s*])\*(?![\w*])"""),
    Regex("""(?<![\w_])_(?=[^\s_])[^_]+?(?<=[^\s_])_(?![\w_])"""),
)

/** The Markdown part of one pasted change; null when the change isn't a markdown paste. */
fun pastedTextToReadAsMarkdown(
    oldText: String,
    newText: String,
    lastCopiedMarkdown: String?,
): PastedText? {
    // Narrow to the inserted part by stripping the common prefix and suffix.
    val prefix = oldText.commonPrefixWith(newText).length
    // Capping the suffix at the shorter length minus the prefix keeps prefix and suffix from
    // overlapping. For example, old "aa" and new "aaa" give prefix 2 and maxSuffix 0, so the
    // pasted text is the last "a".
    val maxSuffix = minOf(oldText.length, newText.length) - prefix
    var suffix = 0
    while (suffix < maxSuffix && oldText[oldText.length - 1 - suffix] == newText[newText.length - 1 - suffix]) {
        suffix++
    }
    val pastedText = newText.substring(prefix, newText.length - suffix)
    if (!readsAsMarkdown(pastedText, lastCopiedMarkdown)) return null
    // The second value is where the replaced range ends in the old text, so [prefix,
    // oldText.length - suffix) is the text the paste replaced.
    return PastedText(prefix, oldText.length - suffix, pastedText)
}

/** True when pasted text reads as Markdown: several lines, the last Fendato copy, or clear inline formatting. */
fun readsAsMarkdown(pastedText: String, lastCopiedMarkdown: String?): Boolean {
    // Text under two characters never reads as Markdown.
    if (pastedText.length < 2) return false
    // Trailing line breaks are trimmed first, so a single line copied with its newline does not
    // count as several lines.
    val multiLine = pastedText.trimEnd('\r', '\n').contains('\n')
    // Carriage returns are dropped on both sides, so a copy that comes back with CRLF endings
    // still matches.
    val copiedByFendato = pastedText.replace("\r", "") == lastCopiedMarkdown?.replace("\r", "")
    return multiLine || copiedByFendato || clearInlineMarkdownPatterns.any { it.containsMatchIn(pastedText) }
}

/** Whether the pasted text starts or ends with a line break, ignoring spaces, tabs and carriage returns. */
fun startsOnNewLine(pastedText: String) = pastedText.trimStart(' ', '\t', '\r').startsWith('\n')
fun endsOnNewLine(pastedText: String) = pastedText.trimEnd(' ', '\t', '\r').endsWith('\n')

/**
 * Writes to the app clipboard and registers the markdown, with the blocks it was
 * written from, on GlobalEditorState so another editor in the app can paste the blocks themselves.
 */
fun ClipboardManager.copyFendatoMarkdown(markdown: String, copiedBlocks: List<NoteBlock>? = null) {
    GlobalEditorState.lastCopiedMarkdown = markdown
    // A copy without blocks sets this to null, so pasting that markdown later cannot bring back
    // blocks from an earlier copy.
    GlobalEditorState.lastCopiedBlocks = copiedBlocks
    setText(AnnotatedString(markdown))
}

/**
 * Writes blocks to the clipboard as markdown, resolving note titles and person names
 * from [linkableNotes].
 */
fun ClipboardManager.copyFendatoBlocks(blocks: List<NoteBlock>, linkableNotes: List<NoteMetadataEntity>) {
    val markdown = NoteMarkdownWriter.writeMarkdown(
        blocks = blocks,
        availableNotes = linkableNotes.associate { it.noteId to it.title },
        personNames = linkableNotes.personNamesById(),
    )
    copyFendatoMarkdown(markdown, blocks)
}

/**
 * The blocks to paste as blocks: only when the paste is exactly the markdown
 * Fendato copied last.
 */
fun blocksFendatoCopiedAs(pastedText: String): List<NoteBlock>? {
    val lastCopiedMarkdown = GlobalEditorState.lastCopiedMarkdown ?: return null
    // This uses the same carriage-return-free comparison as readsAsMarkdown, so both agree on what
    // counts as Fendato's last copy.
    if (pastedText.replace("\r", "") != lastCopiedMarkdown.replace("\r", "")) return null
    return GlobalEditorState.lastCopiedBlocks
}

/**
 * Prepares copied blocks for another list: new ids (nested blocks included), no
 * pins, no checkbox reminders, and indentation re-based on the target's depth.
 */
fun copiedBlocksReadyToPaste(
    copiedBlocks: List<NoteBlock>,
    baseIndentation: Int,
    now: Long,
): List<NoteBlock> {
    // Database, canvas, property and watchlist blocks are left out.
    val pastableBlocks = copiedBlocks.filterNot {
        it is DatabaseBlock || it is CanvasBlock || it is PropertyBlock || it is WatchlistBlock
    }
    // The shallowest pasted block lands at baseIndentation and the others keep their depth
    // relative to it. For example, levels 2 and 3 with base 1 become 1 and 2.
    val minIndentation = pastableBlocks.minOfOrNull { it.indentationLevel } ?: 0
    return pastableBlocks.map { copiedBlock ->
        val block = when (copiedBlock) {
            is CheckboxBlock -> copiedBlock.copy(
                reminderTimestamp = null,
                allDay = null,
                recurrenceRule = null,
            )
            else -> copiedBlock
        }
        // This copies the checkbox with its reminder cleared, not the original copied block.
        deepCopyWithNewIds(block)
            .withIndentationLevel(block.indentationLevel - minIndentation + baseIndentation)
            .withPin(false, now)
            .withUpdatedAt(now)
    }
}

/** Markdown of [start, end) of a block's text, ignoring formatting outside the range. */
fun inlineMarkdownOf(block: NoteBlock, start: Int, end: Int): String {
    val text = block.editableTextOrNull() ?: return ""
    val safeStart = start.coerceIn(0, text.length)
    // The end is never before the start, so an out-of-range request gives an empty string instead
    // of throwing.
    val safeEnd = end.coerceIn(safeStart, text.length)
    return InlineMarkdownFormatter.toMarkdown(
        text = text.substring(safeStart, safeEnd),
        inlineSpans = spansMovedFrom(block.inlineSpansOrEmpty(), safeStart, safeEnd, 0),
        isBold = block.isBold,
        isItalic = block.isItalic,
        isStrikeThrough = block.isStrikeThrough,
        isUnderlined = block.isUnderlined,
        isHighlighted = block.isHighlighted,
        highlightColorName = block.highlightColorNameOrNull(),
    )
}

/**
 * Pastes blocks into a block over [replacedStart, replacedEnd) of its text, joining
 * the pasted text with the text before and after that range.
 */
fun pasteBlocksIntoBlock(
    blocks: List<NoteBlock>,
    blockId: String,
    replacedStart: Int,
    replacedEnd: Int,
    pastedBlocks: List<NoteBlock>,
    keepsHeadSeparate: Boolean,
    keepsTailSeparate: Boolean,
    newBlockId: () -> String,
    now: Long,
): BlockEditResult? {
    val block = blocks.find { it.id == blockId } ?: return null
    val text = block.editableTextOrNull() ?: return null
    // Every pasted line becomes its own block, except in code blocks. If there is nothing to
    // paste, no edit is made.
    val pastedBlocks = pastedBlocks.flatMap { it.splitAtLineBreaks(newBlockId, now) }.toMutableList()
    if (pastedBlocks.isEmpty()) return null

    val start = replacedStart.coerceIn(0, text.length)
    val end = replacedEnd.coerceIn(start, text.length)
    val originalSpans = block.inlineSpansOrEmpty()
    val head = text.substring(0, start)
    val headSpans = spansMovedFrom(originalSpans, 0, start, 0)
    val tail = text.substring(end)
    val tailSpans = spansMovedFrom(originalSpans, end, text.length, 0)

    val blockHead = when {
        keepsHeadSeparate -> block.withEditableText(head, headSpans, now)
        // A pasted text opening the paste continues in the block's own text.
        pastedBlocks.first() is TextBlock -> {
            // The first pasted text is taken out of the list so it is not inserted twice. Its
            // spans shift by the head length, so with head "ab" a span over 0..3 becomes 2..5.
            val first = pastedBlocks.removeAt(0) as TextBlock
            val firstSpans = spansMovedFrom(first.inlineSpans, 0, first.text.length, head.length)
            block.withEditableText(
                text = head + first.text,
                inlineSpans = headSpans + firstSpans,
                now = now,
            )
        }
        // A text block with nothing before the range is replaced by the pasted blocks.
        head.isEmpty() && block is TextBlock -> null
        else -> block.withEditableText(head, headSpans, now)
    }

    val pieces = (listOfNotNull(blockHead) + pastedBlocks).toMutableList()
    // This is never empty: either blockHead is kept, or nothing was removed from the pasted
    // blocks, which cannot be empty at this point.
    val last = pieces.last()
    val lastText = last.editableTextOrNull()
    val tailCaret: TextCaret
    // A code block never takes on the tail.
    if (lastText != null && last !is CodeBlock && !keepsTailSeparate) {
        val tailMoved = spansMovedFrom(tailSpans, 0, tail.length, lastText.length)
        val joined = lastText + tail
        pieces[pieces.lastIndex] = last.withEditableText(
            text = joined,
            inlineSpans = last.inlineSpansOrEmpty() + tailMoved,
            now = now,
        )
        // The caret sits where the pasted text ends and the old tail begins.
        tailCaret = TextCaret(BlockTextPosition(last.id, lastText.length), joined)
    } else {
        // The tail goes into a new text block after the pasted ones.
        val newBlock = TextBlock(
            id = newBlockId(),
            text = tail,
            indentationLevel = block.indentationLevel,
            inlineSpans = tailSpans,
            updatedAt = now,
        )
        pieces.add(newBlock)
        tailCaret = TextCaret(BlockTextPosition(newBlock.id, 0), tail)
    }

    // When the head is dropped, the original block stays in the list, marked deleted, in front of
    // its replacements.
    val replacement = if (blockHead == null) listOf(block.markDeleted()) + pieces else pieces
    // The pieces take the block's place, and every other block keeps its order.
    val updatedBlocks = blocks.flatMap { if (it.id == blockId) replacement else listOf(it) }
    return BlockEditResult(updatedBlocks, tailCaret)
}

/** Splits a block's text into one block per line; every line after the first gets a new id. */
private fun NoteBlock.splitAtLineBreaks(newBlockId: () -> String, now: Long): List<NoteBlock> {
    val text = editableTextOrNull() ?: return listOf(this)
    // Code blocks keep their line breaks.
    if (this is CodeBlock || '\n' !in text) return listOf(this)
    var lineStart = 0
    return text.split('\n').mapIndexed { index, line ->
        val from = lineStart
        // The extra 1 skips the removed '\n'. In "ab\ncd" the second line starts at 3.
        lineStart += line.length + 1
        val piece = withEditableText(
            text = line,
            inlineSpans = spansMovedFrom(inlineSpansOrEmpty(), from, from + line.length, 0),
            now = now,
        )
        // The first line keeps the block's id, so only the lines after it are new blocks.
        if (index == 0) piece else piece.withId(newBlockId())
    }
}
