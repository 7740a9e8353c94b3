package com.fendato.domain.importer.markdown

/**
 * The value of one front matter field.
 */
sealed interface FrontMatterValue {
    /**
     * As built by parse, Single is never blank and Many never empty.
     */
    data class Single(val text: String) : FrontMatterValue
    data class Many(val items: List<String>) : FrontMatterValue
}
