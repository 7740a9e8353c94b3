package com.fendato.domain.importer.markdown

/**
 * A single character with the styles it carries. A literal character never counts as a marker.
 */
internal data class StyledCharacter(
    val character: Char,
    val style: CharacterStyle,
    val isLiteral: Boolean,
) {
    /**
     * A literal '*' fails isMarker('*') even though the characters match.
     */
    fun isMarker(expected: Char): Boolean = !isLiteral && character == expected
}
