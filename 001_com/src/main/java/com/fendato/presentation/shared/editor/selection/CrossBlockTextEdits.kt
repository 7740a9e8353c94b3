/*
 * Helpers for selecting across note blocks: putting two positions in reading order, listing the
 * blocks between them, cutting blocks down to a range, and replacing a range with text. A range
 * from orderedTextRange gives its block ids through blockIdsInRange; blocksCutToRange and
 * replaceTextInRange both carry inline spans over through spansMovedFrom. textInsertedBetween
 * recovers the characters an edit added to a text.
 */
package com.fendato.presentation.shared.editor.selection

import com.fendato.domain.model.InlineSpan
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.editableTextOrNull
import com.fendato.domain.model.inlineSpansOrEmpty
import com.fendato.domain.model.markDeleted
import com.fendato.domain.model.withEditableText

/** The two ends in reading order, or null when either block is gone. */
internal fun orderedTextRange(
    anchor: BlockTextPosition,
    focus: BlockTextPosition,
    blockIdsInOrder: List<String>,
): CrossBlockTextRange? {
    val anchorIndex = blockIdsInOrder.indexOf(anchor.blockId)
    val focusIndex = blockIdsInOrder.indexOf(focus.blockId)
    if (anchorIndex < 0 || focusIndex < 0) return null
    // Equal positions keep the anchor first; anchor (b, 5) and focus (b, 2) in one block give the
    // range (b, 2) to (b, 5).
    val anchorStartsFirst = anchorIndex < focusIndex ||
        (anchorIndex == focusIndex && anchor.offset <= focus.offset)
    return if (anchorStartsFirst) {
        CrossBlockTextRange(anchor, focus)
    } else {
        CrossBlockTextRange(focus, anchor)
    }
}

internal fun blockIdsInRange(
    range: CrossBlockTextRange,
    blockIdsInOrder: List<String>,
): List<String> {
    val startIndex = blockIdsInOrder.indexOf(range.start.blockId)
    val endIndex = blockIdsInOrder.indexOf(range.end.blockId)
    // An end missing from the order, or a start after the end, gives an empty list.
    if (startIndex < 0 || endIndex < startIndex) return emptyList()
    return blockIdsInOrder.subList(startIndex, endIndex + 1)
}

/** Each block in range cut down to its selected part. */
internal fun blocksCutToRange(
    blocksInRange: List<NoteBlock>,
    range: CrossBlockTextRange,
): List<NoteBlock> = blocksInRange.map { block ->
    val text = block.editableTextOrNull() ?: return@map block
    // Only the end blocks are trimmed, and middle blocks stay whole; one block "hello world" with
    // start offset 6 and end offset 20 gives from 6, to coerced to 11, and the text "world".
    val from = if (block.id == range.start.blockId) range.start.offset.coerceIn(0, text.length) else 0
    val to = if (block.id == range.end.blockId) range.end.offset.coerceIn(from, text.length) else text.length
    // Spans are rebased to 0 because the cut text begins at from.
    val movedSpans = spansMovedFrom(block.inlineSpansOrEmpty(), from, to, newStart = 0)
    block.withEditableText(
        text = text.substring(from, to),
        inlineSpans = movedSpans,
        now = block.updatedAt,
    )
}

/**
 * Blocks with the range replaced by [replacement] in one surviving block:
 * the first end block with text, or a new text block when neither end has
 * text. Returns null when an end block is gone.
 */
internal fun replaceTextInRange(
    blocks: List<NoteBlock>,
    range: CrossBlockTextRange,
    blockIdsInRange: List<String>,
    replacement: String,
    newBlockId: String,
    now: Long,
): BlockEditResult? {
    val firstBlock = blocks.firstOrNull { it.id == range.start.blockId } ?: return null
    val lastBlock = blocks.firstOrNull { it.id == range.end.blockId } ?: return null
    val firstText = firstBlock.editableTextOrNull()
    val lastText = lastBlock.editableTextOrNull()
    // Example: first block "abcdef" with start offset 2, last block "uvwxyz" with end offset 4,
    // and replacement "Q" give head "ab", tail "yz", new text "abQyz" and the caret at 3.
    val headEnd = firstText?.let { range.start.offset.coerceIn(0, it.length) } ?: 0
    val head = firstText?.substring(0, headEnd) ?: ""
    val headSpans = firstText?.let { spansMovedFrom(firstBlock.inlineSpansOrEmpty(), 0, headEnd, 0) }
        ?: emptyList()

    val tailStart = lastText?.let { range.end.offset.coerceIn(0, it.length) } ?: 0
    val tail = lastText?.substring(tailStart) ?: ""
    val tailSpans = lastText?.let {
        // Tail spans shift to sit after the head and the replacement, at 3 in the example above.
        spansMovedFrom(
            spans = lastBlock.inlineSpansOrEmpty(),
            from = tailStart,
            to = lastText.length,
            newStart = head.length + replacement.length,
        )
    } ?: emptyList()

    val newText = head + replacement + tail
    // Only when neither end has text does a fresh text block hold the replacement.
    val keepsNewBlock = firstText == null && lastText == null
    val firstKept = when {
        firstText != null -> firstBlock.withEditableText(newText, headSpans + tailSpans, now)
        // With no text in the first block the head is empty, so the last block keeps only its tail
        // spans.
        lastText != null -> lastBlock.withEditableText(newText, tailSpans, now)
        else -> TextBlock(
            id = newBlockId,
            text = replacement,
            indentationLevel = firstBlock.indentationLevel,
            isPinned = firstBlock.isPinned,
            updatedAt = now,
        )
    }
    // Every other block in the range is marked deleted rather than removed from the list.
    val toDelete = blockIdsInRange.toSet() - firstKept.id
    val updatedBlocks = blocks.flatMap { block ->
        when {
            block.id == firstKept.id -> listOf(firstKept)
            // The new block goes in just before the first end block, which is then marked deleted,
            // so it takes that block's place in reading order.
            block.id == firstBlock.id && keepsNewBlock -> listOf(firstKept, block.markDeleted())
            block.id in toDelete -> listOf(block.markDeleted())
            else -> listOf(block)
        }
    }

    return BlockEditResult(
        blocks = updatedBlocks,
        caret = TextCaret(
            position = BlockTextPosition(
                blockId = firstKept.id,
                offset = head.length + replacement.length,
            ),
            blockText = newText,
        ),
    )
}

/** [spans] cropped to [from]..[to], shifted so they start at [newStart]. */
internal fun spansMovedFrom(
    spans: List<InlineSpan>,
    from: Int,
    to: Int,
    newStart: Int,
): List<InlineSpan> = spans.mapNotNull { span ->
    val overlapStart = maxOf(span.start, from)
    val overlapEnd = minOf(span.end, to)
    // Spans that only touch the range at an edge have no overlap and are dropped; a span 3..8 cut
    // to 5..10 with new start 0 becomes 0..3.
    if (overlapStart >= overlapEnd) {
        null
    } else {
        span.copy(
            start = overlapStart - from + newStart,
            end = overlapEnd - from + newStart,
        )
    }
}

/**
 * The characters of [newText] between its common prefix and common suffix
 * with [oldText].
 */
internal fun textInsertedBetween(oldText: String, newText: String): String {
    // Example: old "abc" and new "abXYc" give prefix 2 and suffix 1, so the result is "XY".
    val prefix = oldText.commonPrefixWith(newText).length
    val maxSuffix = minOf(oldText.length, newText.length) - prefix
    // The cap keeps the suffix from overlapping the prefix; old "aa" and new "aaa" give prefix 2
    // and a common suffix of 2 capped to 0, so the result is "a" rather than a substring whose end
    // lies before its start.
    val suffix = oldText.commonSuffixWith(newText).length.coerceAtMost(maxSuffix)
    val endInNew = newText.length - suffix
    return newText.substring(prefix, endInNew)
}
