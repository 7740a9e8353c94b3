package com.fendato.presentation.shared.editor.markdown

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

private const val DIVIDER_MARKER = "---"
private const val NOTE_LINK_ADDRESS = "fendato://note/"

/**
 * Detects a Markdown shortcut right after a single character has been typed.
 * [oldText] → [newText] is the single-character insertion at [cursor].
 */
fun markdownShortcutAfterTyping(
    oldText: String,
    newText: String,
    cursor: Int,
): MarkdownShortcut? {
    val insertedOneChar = newText.length == oldText.length + 1 &&
        cursor in 1..newText.length &&
        newText.removeRange(cursor - 1, cursor) == oldText
    if (!insertedOneChar) return null

    // A block whose whole text is `---` becomes a divider.
    if (newText == DIVIDER_MARKER) return MarkdownShortcut.Divider

    val beforeCursor = newText.substring(0, cursor)

    // ---- Block type: a marker immediately followed by its space (the space is consumed). ----
    blockTypesByMarker[beforeCursor]?.let { blockType ->
        return MarkdownShortcut.TurnInto(blockType, newText.substring(cursor))
    }
    if (numberedListMarker.matches(beforeCursor)) {
        return MarkdownShortcut.TurnInto("number", newText.substring(cursor))
    }

    // ---- Inline format gated behind the closing delimiter. ----
    for ((format, pattern) in inlineFormatPatterns) {
        val match = pattern.find(beforeCursor) ?: continue
        val content = match.groupValues[1]
        if (content.contains(NOTE_LINK_ADDRESS)) continue // don't format across a note link
        val formattedStart = match.range.first
        val formattedEnd = formattedStart + content.length
        return MarkdownShortcut.InlineFormat(
            format = format,
            formattedStart = formattedStart,
            formattedEnd = formattedEnd,
            convertedText = newText.substring(0, formattedStart) + content + newText.substring(cursor),
        )
    }
    return null
}

/**
 * The text field takes a shortcut's [MarkdownShortcut.convertedText] into its own copy only when it
 * next recomposes; a key typed before then lands in [literal], the text the shortcut was typed in,
 * and gives [typed] with the marker still in it. What was typed after the marker goes over to the
 * converted text, whose text after the caret is the literal one's; null when the edit reached into
 * the marker.
 */
fun typedAfterShortcut(literal: TextFieldValue, shortcut: MarkdownShortcut, typed: TextFieldValue): TextFieldValue? {
    val cursor = literal.selection.start
    if (!typed.text.startsWith(literal.text.substring(0, cursor))) return null
    val text = shortcut.convertedText.substring(0, shortcut.cursorAfter) + typed.text.substring(cursor)
    val shift = shortcut.cursorAfter - cursor
    return TextFieldValue(text, TextRange((typed.selection.start + shift).coerceIn(0, text.length), (typed.selection.end + shift).coerceIn(0, text.length)))
}

private val blockTypesByMarker: Map<String, String> = mapOf(
    "# " to "h1",
    "## " to "h2",
    "- " to "bullet",
    "* " to "bullet",
    "[] " to "checkbox",
    "[ ] " to "checkbox",
    "> " to "quote",
    "```" to "code",
)

private val numberedListMarker = Regex("\\d+\\. ")

private val inlineFormatPatterns: List<Pair<String, Regex>> = listOf(
    "bold" to Regex("(?<![*\\\\])\\*\\*(?=\\S)([^*]+?)(?<=\\S)\\*\\*$"),
    "italic" to Regex("(?<![*\\\\])\\*(?=[^\\s*])([^*]+?)(?<=[^\\s*])\\*$"),
    "strike" to Regex("(?<![~\\\\])~~(?=\\S)([^~]+?)(?<=\\S)~~$"),
    "highlight" to Regex("(?<![=\\\\])==(?=\\S)([^=]+?)(?<=\\S)==$"),
)
