package com.fendato.domain.importer.markdown

/** One top-level Markdown front matter field. */
data class FrontMatterField(val key: String, val value: FrontMatterValue)
