package com.fendato.domain.importer.markdown

/**
 * The accumulating, pure formatting state while flattening inline content.
 * [combinedWith] merges the flags and keeps this style's [highlightColorName],
 * falling back to the other one when it is unset.
 */
data class CharacterStyle(
    val bold: Boolean = false,
    val italic: Boolean = false,
    val strikeThrough: Boolean = false,
    val underline: Boolean = false,
    val highlight: Boolean = false,
    val highlightColorName: String? = null,
) {
    /**
     * A highlightColorName without highlight does not count as formatting.
     */
    val hasFormatting: Boolean
        get() = bold || italic || strikeThrough || underline || highlight

    /**
     * Flags are OR-ed, so combining never clears one; bold combined with italic yields both. When
     * both colors are set, this style's wins.
     */
    fun combinedWith(other: CharacterStyle) = CharacterStyle(
        bold = bold || other.bold,
        italic = italic || other.italic,
        strikeThrough = strikeThrough || other.strikeThrough,
        underline = underline || other.underline,
        highlight = highlight || other.highlight,
        highlightColorName = highlightColorName ?: other.highlightColorName,
    )
}
