package com.fendato.domain.util.search

import java.text.Normalizer

// Combining marks (diacritics). NFD splits an accented letter into a base letter plus these marks;
// we drop the marks so accents stop affecting matching.
private val accentMarks = Regex("\\p{Mn}+")

/**
 * NFD splits é into e plus U+0301, and dropping the \p{Mn} mark leaves "e".
 */
internal fun removeAccentMarks(text: String): String =
    accentMarks.replace(Normalizer.normalize(text, Normalizer.Form.NFD), "")
