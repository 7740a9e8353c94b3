package com.fendato.domain.importer.markdown

/** Embedded media represented by raw HTML in a Markdown paragraph. */
class HtmlMedia(
    val part: InlinePart?,
    val fallbackText: String,
)
