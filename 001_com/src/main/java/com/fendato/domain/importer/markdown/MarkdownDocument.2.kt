package com.fendato.domain.importer.markdown

import org.intellij.markdown.IElementType
import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.MarkdownTokenTypes
import org.intellij.markdown.flavours.gfm.GFMTokenTypes

/**
 * At least two characters must come before the colon, so a one-letter prefix such as the drive
 * letter `C:` does not count as a scheme.
 */
private val urlSchemeAtStart = Regex("^[a-zA-Z][a-zA-Z0-9+.-]+:")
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

fun isFootnoteLabel(label: String): Boolean = label.startsWith("[^")

/** True for `www.` or anything with a URL scheme like `https:` or `tel:`. */
fun isExternalDestination(destination: String): Boolean =
    destination.startsWith("www.", ignoreCase = true) ||
        destination.contains(urlSchemeAtStart)

/** Returns a scheme-prefixed web address, if the destination is one. */
fun webAddressOf(destination: String): String? = when {
    // Only http and https pass through unchanged; any other scheme, such as `mailto:`, gives null.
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
 * Consecutive `%XX` bytes are buffered and decoded together so multi-byte UTF-8 survives, e.g.
 * `%C3%A9` becomes one character. A `%` without two hex digits after it is kept literally.
 */
fun percentDecode(text: String): String {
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
            bytes.add((high * 16 + low).toByte())
            index += 3
        } else {
            // Flush pending bytes first so decoded text keeps its position relative to this
            // literal character.
            flushBytes()
            output.append(text[index])
            index++
        }
    }
    flushBytes()
    return output.toString()
}
