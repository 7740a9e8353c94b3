package com.fendato.domain.model

/** How many characters of a note's text its snippet keeps. */
private const val SNIPPET_LENGTH = 150

/** The block's own text, for the kinds whose text is edited in place; null for the others. */
fun NoteBlock.editableTextOrNull(): String? = when (this) {
    is TextBlock -> text
    is HeadingBlock -> text
    is BulletedListBlock -> text
    is NumberedListBlock -> text
    is CheckboxBlock -> text
    is ToggleBlock -> text
    is QuoteBlock -> text
    is CalloutBlock -> text
    is CodeBlock -> code
    else -> null
}

/**
 * This block with [text] and [inlineSpans] in place of its own, updated at [now]. A code block
 * keeps no spans; a kind without editable text comes back unchanged.
 */
fun NoteBlock.withEditableText(text: String, inlineSpans: List<InlineSpan>, now: Long): NoteBlock = when (this) {
    is TextBlock -> copy(text = text, inlineSpans = inlineSpans, updatedAt = now)
    is HeadingBlock -> copy(text = text, inlineSpans = inlineSpans, updatedAt = now)
    is BulletedListBlock -> copy(text = text, inlineSpans = inlineSpans, updatedAt = now)
    is NumberedListBlock -> copy(text = text, inlineSpans = inlineSpans, updatedAt = now)
    is CheckboxBlock -> copy(text = text, inlineSpans = inlineSpans, updatedAt = now)
    is ToggleBlock -> copy(text = text, inlineSpans = inlineSpans, updatedAt = now)
    is QuoteBlock -> copy(text = text, inlineSpans = inlineSpans, updatedAt = now)
    is CalloutBlock -> copy(text = text, inlineSpans = inlineSpans, updatedAt = now)
    is CodeBlock -> copy(code = text, updatedAt = now)
    else -> this
}

/** The inline formatting of the block's text; empty for kinds that have none. */
fun NoteBlock.inlineSpansOrEmpty(): List<InlineSpan> = when (this) {
    is TextBlock -> inlineSpans
    is HeadingBlock -> inlineSpans
    is BulletedListBlock -> inlineSpans
    is NumberedListBlock -> inlineSpans
    is CheckboxBlock -> inlineSpans
    is ToggleBlock -> inlineSpans
    is QuoteBlock -> inlineSpans
    is CalloutBlock -> inlineSpans
    else -> emptyList()
}

/** The colour of the whole-block highlight; null for the default colour or a kind without one. */
fun NoteBlock.highlightColorNameOrNull(): String? = when (this) {
    is TextBlock -> highlightColorName
    is HeadingBlock -> highlightColorName
    is BulletedListBlock -> highlightColorName
    is NumberedListBlock -> highlightColorName
    is CheckboxBlock -> highlightColorName
    is ToggleBlock -> highlightColorName
    is QuoteBlock -> highlightColorName
    is CalloutBlock -> highlightColorName
    else -> null
}

/** The alignment set on the block's text; null when none is set or the kind has none. */
fun NoteBlock.textAlignmentOrNull(): TextAlignment? = when (this) {
    is TextBlock -> textAlignment
    is HeadingBlock -> textAlignment
    is BulletedListBlock -> textAlignment
    is NumberedListBlock -> textAlignment
    is CheckboxBlock -> textAlignment
    is ToggleBlock -> textAlignment
    is QuoteBlock -> textAlignment
    is CalloutBlock -> textAlignment
    else -> null
}

/** The start of a note's text for its preview: the live blocks' text, one space between blocks. */
fun List<NoteBlock>.generateSnippet(): String =
    filterNot { it.isDeleted }
        .mapNotNull { it.editableTextOrNull()?.trim()?.takeIf(String::isNotEmpty) }
        .joinToString(" ")
        .take(SNIPPET_LENGTH)

/** A daily note's preview, made the same way as any note's. */
fun generateDailyNoteSnippet(blocks: List<NoteBlock>): String = blocks.generateSnippet()
