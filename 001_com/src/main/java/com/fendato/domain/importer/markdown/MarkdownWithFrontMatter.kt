/*
 * Pairs a list of front-matter fields with a body string, without parsing either.
 */
package com.fendato.domain.importer.markdown

class MarkdownWithFrontMatter(
    val frontMatter: List<FrontMatterField>,
    val body: String,
)
