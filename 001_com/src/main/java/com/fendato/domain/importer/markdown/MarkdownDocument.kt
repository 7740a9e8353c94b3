/*
 * Reads link destinations and label text from an intellij-markdown syntax tree and classifies
 * destinations. MarkdownDocument pairs the source text with the parser's LinkMap, because nodes
 * hold only offsets and must be mapped back to strings. destinationOf picks the destination by
 * link kind and resolves reference links through the LinkMap. The top-level functions then sort a
 * destination into external, web address or internal path, with percentDecode undoing %XX escapes
 * as UTF-8.
 */
package com.fendato.domain.importer.markdown

import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.findChildOfType
import org.intellij.markdown.ast.getTextInNode
import org.intellij.markdown.flavours.gfm.GFMTokenTypes
import org.intellij.markdown.parser.LinkMap

/**
 * The scheme needs at least two characters before the colon, so a single-letter prefix such as C:
 * does not match.
 */
private val urlSchemeAtStart = Regex("^[a-zA-Z][a-zA-Z0-9+.-]+:")
/**
 * Matches a whole string that is exactly [[target]] or ![[target]]. Group 1 holds the optional !,
 * and group 2 holds the target, which may not contain brackets or newlines.
 */
internal val standaloneWikiLinkPattern = Regex("""^(!?)\[\[([^\[\]\n]+)]]$""")

internal val markupTokenTypes: Set<IElementType> = setOf(
    MarkdownTokenTypes.EMPH,
    MarkdownTokenTypes.BACKTICK,
    MarkdownTokenTypes.HTML_TAG,
    GFMTokenTypes.TILDE,
)

/** Node types that represent links. */
val linkNodeTypes: Set<IElementType> = setOf(
    MarkdownElementTypes.INLINE_LINK,
    MarkdownElementTypes.FULL_REFERENCE_LINK,
    MarkdownElementTypes.SHORT_REFERENCE_LINK,
    MarkdownElementTypes.AUTOLINK,
    GFMTokenTypes.GFM_AUTOLINK,
)

/**
 * Footnote references such as [^1] are recognized by their label text, which still includes the
 * opening bracket.
 */
fun isFootnoteLabel(label: String): Boolean = label.startsWith("[^")

/** True for `www.` or anything with a URL scheme like `https:` or `tel:`. */
fun isExternalDestination(destination: String): Boolean =
    destination.startsWith("www.", ignoreCase = true) ||
        destination.contains(urlSchemeAtStart)

/** Returns a scheme-prefixed web address, if the destination is one. */
fun webAddressOf(destination: String): String? = when {
    destination.startsWith("http://", ignoreCase = true) ||
        destination.startsWith("https://", ignoreCase = true) -> destination
    destination.startsWith("www.", ignoreCase = true) -> "https://$destination"
    else -> null
}

/** True when a web address's target is the address itself written out. */
fun isSameAddress(label: String, address: String): Boolean =
    label == address || listOf("https://", "http://", "mailto:").any { prefix ->
        prefix + label == address
    }

/** A destination without its fragment, percent-decoded and trimmed. */
fun internalPathOf(destination: String): String =
    percentDecode(destination.substringBefore('#')).trim()

/**
 * Consecutive %XX escapes are collected as bytes and decoded together, so a multi-byte sequence
 * like %C3%A9 becomes one character. A % not followed by two hex digits is kept literally.
 */
fun percentDecode(text: String): String {
    // Text with no % needs no decoding and is returned as is.
    if ('%' !in text) return text
    val output = StringBuilder()
    val bytes = mutableListOf<Byte>()
    fun flushBytes() {
        if (bytes.isNotEmpty()) {
            output.append(bytes.toByteArray().decodeToString())
            bytes.clear()
        }
    }
    var index = 0
    while (index < text.length) {
        val high = if (text[index] == '%') text.getOrNull(index + 1)?.digitToIntOrNull(16) else null
        val low = if (high != null) text.getOrNull(index + 2)?.digitToIntOrNull(16) else null
        if (high != null && low != null) {
            // high*16+low lies in 0..255; toByte maps values above 127 to negatives with the same
            // bit pattern, which the UTF-8 decode expects.
            bytes.add((high * 16 + low).toByte())
            index += 3
        } else {
            // Pending bytes are decoded before the literal character is appended, which keeps
            // output order equal to input order.
            flushBytes()
            output.append(text[index])
            index++
        }
    }
    flushBytes()
    return output.toString()
}

class MarkdownDocument(private val text: CharSequence, private val linkMap: LinkMap) {
    fun textOf(node: ASTNode): String = node.getTextInNode(text).toString()

    /**
     * An inline link gives its LINK_DESTINATION child, or an empty string when that child is
     * absent. A reference link looks up its label in the LinkMap and gives null for footnote
     * labels or unknown labels. An autolink uses its own text, with the surrounding <> removed in
     * the standard form.
     */
    fun destinationOf(linkNode: ASTNode): String? =
        when (linkNode.type) {
            MarkdownElementTypes.INLINE_LINK ->
                linkNode.findChildOfType(MarkdownElementTypes.LINK_DESTINATION)
                    ?.let { cleanInlineDestination(textOf(it)) }.orEmpty()
            MarkdownElementTypes.FULL_REFERENCE_LINK,
            MarkdownElementTypes.SHORT_REFERENCE_LINK ->
                linkNode.findChildOfType(MarkdownElementTypes.LINK_LABEL)?.let { label ->
                    textOf(label).takeUnless { isFootnoteLabel(it) }
                }?.let { linkMap.getLinkInfo(it)?.destination?.toString() }
            MarkdownElementTypes.AUTOLINK -> textOf(linkNode).removeSurrounding("<", ">")
            GFMTokenTypes.GFM_AUTOLINK -> textOf(linkNode)
            else -> null
        }

    /**
     * Prefers LINK_TEXT and falls back to LINK_LABEL, as in short reference links. The outer
     * brackets are then stripped so only the label's contents remain.
     */
    fun labelNodesOf(linkNode: ASTNode): List<ASTNode> {
        val containers = linkNode.findChildOfType(MarkdownElementTypes.LINK_TEXT)
            ?: linkNode.findChildOfType(MarkdownElementTypes.LINK_LABEL)
            ?: return emptyList()
        return containers.children.withoutSurroundingBrackets()
    }

    fun plainTextOf(nodes: List<ASTNode>): String {
        val builder = StyledTextBuilder()

        // Appends the text of every leaf that is not a markup token.
        fun appendLeaves(node: ASTNode) {
            // The recursion reaches every leaf. EMPH, BACKTICK, HTML_TAG and tilde tokens are left
            // out, so a label written *bold* yields bold.
            if (node.children.isEmpty()) {
                if (node.type !in markupTokenTypes) {
                    builder.appendMarkdown(textOf(node), CharacterStyle())
                }
            } else {
                node.children.forEach { child -> appendLeaves(child) }
            }
        }

        nodes.forEach { node -> appendLeaves(node) }
        return builder.build().text
    }

    private fun cleanInlineDestination(rawDestination: String): String {
        val trimmed = rawDestination.trim()
        // The angle-bracket form <path with spaces> is unwrapped before backslash escapes are
        // decoded.
        val unwrapped = if (trimmed.startsWith('<') && trimmed.endsWith('>')) {
            trimmed.substring(1, trimmed.length - 1)
        } else {
            trimmed
        }
        return decodeMarkdownEscapes(unwrapped)
    }

    private fun List<ASTNode>.withoutSurroundingBrackets(): List<ASTNode> {
        // Removes at most one leading [ and one trailing ], each only when present.
        val withoutOpening =
            if (firstOrNull()?.type == MarkdownTokenTypes.LBRACKET) drop(1) else this
        return if (withoutOpening.lastOrNull()?.type == MarkdownTokenTypes.RBRACKET) {
            withoutOpening.dropLast(1)
        } else {
            withoutOpening
        }
    }
}
