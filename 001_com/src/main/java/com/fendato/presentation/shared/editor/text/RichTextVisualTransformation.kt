package com.fendato.presentation.shared.editor.text

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp
import com.fendato.domain.model.InlineSpan
import com.fendato.presentation.shared.editor.links.HoveredLink
import com.fendato.presentation.shared.editor.links.linksIn
import com.fendato.ui.theme.highlightBackgroundFor

private val noteLinkInText = Regex("""\[([^\]]*)]\(fendato://note/([A-Za-z0-9-]+)\)""")

/** Link syntax kept in the displayed text, so offsets and link lookups still work, but not drawn. */
private val hiddenSyntax = SpanStyle(color = Color.Transparent, fontSize = 0.01.sp, letterSpacing = 0.sp)

/**
 * Draws a block's text with its inline formats and its links. A note link `[label](fendato://note/id)`
 * shows the linked note's current title (or [untitledNoteTitle]) in place of its label, in
 * [linkColor], or in [fadedLinkColor] when the note is gone; its brackets and address stay in the
 * displayed text but take no room. Web, e-mail and phone links are drawn in [linkColor], and the
 * [hoveredLink] is underlined.
 */
class RichTextVisualTransformation(
    private val linkColor: Color,
    private val fadedLinkColor: Color,
    private val isDarkTheme: Boolean,
    private val validNoteIds: Set<String>,
    private val inlineSpans: List<InlineSpan>,
    private val hoveredLink: HoveredLink?,
    private val noteTitlesById: Map<String, String>,
    private val untitledNoteTitle: String,
) : VisualTransformation {

    /** A stored range and the displayed range it became; only note labels change length. */
    private class Piece(val from: Int, val to: Int, val shownFrom: Int, val shownTo: Int)

    override fun filter(text: AnnotatedString): TransformedText {
        val stored = text.text
        val pieces = mutableListOf<Piece>()
        val shown = StringBuilder()
        var at = 0
        fun keep(until: Int) {
            if (until <= at) return
            pieces += Piece(at, until, shown.length, shown.length + until - at)
            shown.append(stored, at, until)
            at = until
        }
        val noteLinks = noteLinkInText.findAll(stored).toList()
        for (match in noteLinks) {
            val label = match.groups[1]!!.range
            keep(label.first)
            val noteId = match.groupValues[2]
            val title = (noteTitlesById[noteId] ?: match.groupValues[1]).ifBlank { untitledNoteTitle }.replace(']', ')')
            pieces += Piece(at, label.last + 1, shown.length, shown.length + title.length)
            shown.append(title)
            at = label.last + 1
            keep(match.range.last + 1)
        }
        keep(stored.length)

        val mapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int {
                val piece = pieces.lastOrNull { offset >= it.from } ?: return offset
                return (piece.shownFrom + (offset - piece.from)).coerceAtMost(piece.shownTo)
            }

            override fun transformedToOriginal(offset: Int): Int {
                val piece = pieces.lastOrNull { offset >= it.shownFrom } ?: return offset
                return (piece.from + (offset - piece.shownFrom)).coerceAtMost(piece.to)
            }
        }

        val shownText = shown.toString()
        val styled = buildAnnotatedString {
            append(shownText)
            for (span in inlineSpans) {
                val start = mapping.originalToTransformed(span.start.coerceIn(0, stored.length))
                val end = mapping.originalToTransformed(span.end.coerceIn(0, stored.length))
                if (start >= end) continue
                addStyle(spanStyleOf(span), start, end)
            }
            for (match in noteLinkInText.findAll(shownText)) {
                val label = match.groups[1]!!.range
                addStyle(hiddenSyntax, match.range.first, label.first)
                addStyle(hiddenSyntax, label.last + 1, match.range.last + 1)
                val isValid = match.groupValues[2] in validNoteIds
                addStyle(SpanStyle(color = if (isValid) linkColor else fadedLinkColor, fontWeight = FontWeight.Medium), label.first, label.last + 1)
            }
            for (link in linksIn(shownText, validNoteIds)) {
                if (link !is HoveredLink.Note) addStyle(SpanStyle(color = linkColor), link.start, link.end)
                if (link == hoveredLink) addStyle(SpanStyle(textDecoration = TextDecoration.Underline), link.start, link.end)
            }
        }
        return TransformedText(styled, mapping)
    }

    private fun spanStyleOf(span: InlineSpan): SpanStyle {
        val decorations = listOfNotNull(
            TextDecoration.Underline.takeIf { span.underline },
            TextDecoration.LineThrough.takeIf { span.strikethrough },
        )
        return SpanStyle(
            fontWeight = if (span.bold) FontWeight.Bold else null,
            fontStyle = if (span.italic) FontStyle.Italic else null,
            textDecoration = if (decorations.isEmpty()) null else TextDecoration.combine(decorations),
            background = if (span.highlight) highlightBackgroundFor(span.highlightColorName, isDarkTheme) else Color.Unspecified,
        )
    }

    // Two transformations that would draw the same are equal, so the field keeps its layout.
    override fun equals(other: Any?): Boolean =
        other is RichTextVisualTransformation && other.linkColor == linkColor && other.fadedLinkColor == fadedLinkColor &&
            other.isDarkTheme == isDarkTheme && other.validNoteIds == validNoteIds && other.inlineSpans == inlineSpans &&
            other.hoveredLink == hoveredLink && other.noteTitlesById == noteTitlesById && other.untitledNoteTitle == untitledNoteTitle

    override fun hashCode(): Int = inlineSpans.hashCode() * 31 + noteTitlesById.hashCode()
}

/**
 * Where the character at [index] of the stored [text] is drawn, in the field's own coordinates,
 * or null without a layout or when [index] is outside the text.
 */
fun displayedCharacterRect(
    text: String,
    index: Int,
    transformation: VisualTransformation,
    layout: androidx.compose.ui.text.TextLayoutResult?,
): androidx.compose.ui.geometry.Rect? {
    if (layout == null || index !in text.indices) return null
    val shown = transformation.filter(AnnotatedString(text)).offsetMapping.originalToTransformed(index)
    return runCatching { layout.getBoundingBox(shown.coerceIn(0, layout.layoutInput.text.length - 1)) }.getOrNull()
}
