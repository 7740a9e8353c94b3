package com.fendato.domain.importer.markdown

import com.fendato.domain.importer.ImportLinkResolver

private const val FENDATO_NOTE_LINK_PREFIX = "fendato://note/"
internal val htmlTagPattern = Regex("""^<(/?)([a-zA-Z][a-zA-Z0-9]*)([^>]*)>$""")
internal val classAttributePattern = Regex("""class\s*=\s*["']([^"']*)["']""")
/**
 * At most one of the three value groups matches, so concatenating them yields the value.
 * Attributes written without `=` are not captured.
 */
private val htmlAttributePattern = Regex(
    """([a-zA-Z_:][-a-zA-Z0-9_:.]*)\s*=\s*(?:"([^"]*)"|'([^']*)'|([^\s"'=<>`]+))""",
)

/** Reads the media an image or iframe tag's attributes describe. */
fun htmlMediaOf(tagName: String, tagAttributes: String, linkResolver: ImportLinkResolver): HtmlMedia? {
    val attributes = htmlAttributesOf(tagAttributes)
    val source = attributes["src"]?.trim()?.takeIf(String::isNotEmpty) ?: return null
    return when (tagName.lowercase()) {
        "img" -> {
            val altText = attributes["alt"].orEmpty().trim()
            val fileName = if (isExternalDestination(source)) "" else internalPathOf(source).substringAfterLast('/')
            // Without alt text the label falls back to the local file name, which is empty for
            // external sources.
            HtmlMedia(imagePartOf(source, altText, linkResolver), altText.ifEmpty { fileName })
        }
        "iframe" -> HtmlMedia(webAddressOf(source)?.let { InlinePart.Embed(it) }, source)
        else -> null
    }
}

/** Pulls the HTML tag's `name=value` attributes out of its raw text. */
private fun htmlAttributesOf(tagAttributes: String): Map<String, String> =
    htmlAttributePattern.findAll(tagAttributes).associate { match ->
        val (_, name, doubleQuoted, singleQuoted, bare) = match.groupValues
        // Names are lowercased so `SRC` is found too; with duplicate names the last one wins.
        name.lowercase() to decodeMarkdownEscapes(doubleQuoted + singleQuoted + bare)
    }

/** An inline part for an image destination, or `null` when the image cannot be represented. */
internal fun imagePartOf(destination: String, altText: String, linkResolver: ImportLinkResolver): InlinePart? {
    val webAddress = webAddressOf(destination)
    // Web addresses are checked first because they also count as external; any other scheme gives
    // null.
    return when {
        webAddress != null -> InlinePart.WebImage(webAddress, altText)
        isExternalDestination(destination) -> null
        else -> attachmentPathOf(destination, linkResolver)?.let { path -> InlinePart.Attachment(path) }
    }
}

/** An attachment path for a relative image destination, or `null` when it does not resolve to one. */
internal fun attachmentPathOf(destination: String, linkResolver: ImportLinkResolver): String? =
    if (internalPathOf(destination).isEmpty()) null else linkResolver.attachmentPathFor(internalPathOf(destination))

/** The link text a note's body holds for a link to the note [noteId], as the editor writes it. */
internal fun noteLinkText(label: String, noteId: String): String = "[$label]($FENDATO_NOTE_LINK_PREFIX$noteId)"

/** True when [destination] already names a Fendato note. */
internal fun isFendatoNoteLink(destination: String): Boolean = destination.startsWith(FENDATO_NOTE_LINK_PREFIX)
