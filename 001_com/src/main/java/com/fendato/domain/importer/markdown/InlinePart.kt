/*
 * One inline piece of parsed Markdown: styled words, an attachment path, a web image or an embed
 * URL.
 */
package com.fendato.domain.importer.markdown

sealed interface InlinePart {
    data class Words(val styledText: StyledText) : InlinePart

    data class Attachment(val relativePath: String) : InlinePart

    data class WebImage(val url: String, val altText: String) : InlinePart

    data class Embed(val url: String) : InlinePart
}
