/*
 * Converts markdown into a styled AnnotatedString and shows it in a selectable Text.
 * markdownToAnnotatedString parses the whole string with a GFM parser, then walks the resulting
 * tree recursively. Leaf nodes append their slice of the source text, marker tokens are dropped,
 * styled elements wrap their children in a span, and links and fenced code are handled in their
 * own branches. Parsing is memoised per text value in the composable.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.em
import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.getTextInNode
import org.intellij.markdown.flavours.gfm.GFMFlavourDescriptor
import org.intellij.markdown.parser.MarkdownParser

/**
 * Shows markdown text (as chat replies use it): headings, bold, italic, code, lists and links,
 * selectable. Text still streaming in is parsed again on each change.
 */
@Composable
fun MarkdownText(
    text: String,
    color: Color,
    style: TextStyle,
    modifier: Modifier = Modifier,
) {
    // Because the cache is keyed on text, an unchanged string skips the parse on recomposition,
    // and every new chunk of streamed text triggers a full re-parse.
    val annotated = remember(text) { markdownToAnnotatedString(text) }
    SelectionContainer(modifier) {
        Text(text = annotated, color = color, style = style)
    }
}

/**
 * A single parser instance is held for the file and reused for every call.
 */
private val parser = MarkdownParser(GFMFlavourDescriptor())

internal fun markdownToAnnotatedString(markdown: String): AnnotatedString = buildAnnotatedString {
    fun AnnotatedString.Builder.appendNode(node: ASTNode) {
        // A style is picked for every node, but only the code-fence and generic styled branches
        // below use it.
        val styled: SpanStyle? = when (node.type) {
            MarkdownElementTypes.STRONG -> SpanStyle(fontWeight = FontWeight.Bold)
            MarkdownElementTypes.EMPH -> SpanStyle(fontStyle = FontStyle.Italic)
            MarkdownElementTypes.CODE_SPAN, MarkdownElementTypes.CODE_FENCE, MarkdownElementTypes.CODE_BLOCK ->
                SpanStyle(fontFamily = FontFamily.Monospace)
            MarkdownElementTypes.ATX_1, MarkdownElementTypes.ATX_2, MarkdownElementTypes.ATX_3,
            MarkdownElementTypes.ATX_4, MarkdownElementTypes.ATX_5, MarkdownElementTypes.ATX_6 ->
                SpanStyle(fontWeight = FontWeight.Bold, fontSize = 1.15.em)
            else -> null
        }
        when {
            // Marker tokens are skipped together with their text, which is how stars, backticks
            // and hashes disappear from the output.
            node.type in MARKER_TYPES -> Unit
            node.type == MarkdownElementTypes.LIST_ITEM -> {
                // Only a bullet marker is swapped for "• ". A numbered item's number token is not
                // in MARKER_TYPES, so it is appended as plain leaf text.
                if (node.children.firstOrNull()?.type == MarkdownTokenTypes.LIST_BULLET) append("• ")
                node.children.forEach { appendNode(it) }
            }
            node.type == MarkdownElementTypes.INLINE_LINK -> {
                // The URL is the raw source slice of the LINK_DESTINATION child, taken as written
                // in the markdown.
                val destination = node.children.firstOrNull { it.type == MarkdownElementTypes.LINK_DESTINATION }
                    ?.getTextInNode(markdown)?.toString().orEmpty()
                withLink(LinkAnnotation.Url(destination, TextLinkStyles(SpanStyle(textDecoration = TextDecoration.Underline)))) {
                    // Only LINK_TEXT children are appended, with the brackets filtered out.
                    // Recursing keeps bold or code inside the link text styled under the
                    // underline.
                    node.children.firstOrNull { it.type == MarkdownElementTypes.LINK_TEXT }?.children.orEmpty()
                        .filter { it.type != MarkdownTokenTypes.LBRACKET && it.type != MarkdownTokenTypes.RBRACKET }
                        .forEach { appendNode(it) }
                }
            }
            // CODE_FENCE always maps to the monospace style above, which is why styled is non-null
            // here. This branch comes before the generic ones, so fence markers and the language
            // never reach the output. For "```kt\nfoo\nbar\n```", the filter keeps EOL, foo, EOL,
            // bar, EOL; dropping the first and last token leaves "foo\nbar".
            node.type == MarkdownElementTypes.CODE_FENCE -> withStyle(styled!!) {
                append(
                    node.children.filter { it.type == MarkdownTokenTypes.CODE_FENCE_CONTENT || it.type == MarkdownTokenTypes.EOL }
                        .drop(1).dropLast(1).joinToString("") { it.getTextInNode(markdown) },
                )
            }
            // A leaf appends its exact source text, so whitespace, punctuation and any syntax not
            // listed in MARKER_TYPES appear as typed.
            node.children.isEmpty() -> append(node.getTextInNode(markdown).toString())
            // Children are appended inside the style, so nested styles stack; for example, bold
            // inside a heading is bold and enlarged.
            styled != null -> withStyle(styled) { node.children.forEach { appendNode(it) } }
            else -> node.children.forEach { appendNode(it) }
        }
    }
    // The root node spans the whole input, so every character is either appended once or dropped
    // as a marker.
    appendNode(parser.buildMarkdownTreeFromString(markdown))
}

/** Syntax characters that are not shown: emphasis stars, backticks, heading hashes, list markers. */
private val MARKER_TYPES: Set<IElementType> = setOf(
    MarkdownTokenTypes.EMPH,
    MarkdownTokenTypes.BACKTICK,
    MarkdownTokenTypes.ATX_HEADER,
    MarkdownTokenTypes.LIST_BULLET,
    MarkdownTokenTypes.CODE_FENCE_START,
    MarkdownTokenTypes.CODE_FENCE_END,
    MarkdownTokenTypes.FENCE_LANG,
)
