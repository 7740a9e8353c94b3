/*
 * Builds a copy of a string with every match of a query styled, plus a default style of bold text
 * on a colored background. Matches are looked up in the search forms of both strings, but the
 * style ranges are placed on the original text.
 */
package com.fendato.presentation.search

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import com.fendato.domain.util.search.searchFormOf

/**
 * Returns [text] with every occurrence of [query] styled with [highlightStyle].
 * Matching is done on the search form of both strings.
 */
internal fun highlightMatches(text: String, query: String, highlightStyle: SpanStyle): AnnotatedString {
    return buildAnnotatedString {
        append(text)
        // An empty query matches at every index with zero length, so the loop below would never
        // move forward. Any blank query therefore leaves the text unstyled.
        if (query.isBlank()) return@buildAnnotatedString
        val lowerText = searchFormOf(text)
        val lowerQuery = searchFormOf(query)
        var index = 0
        var match = lowerText.indexOf(lowerQuery, startIndex = index)
        while (match >= 0) {
            addStyle(highlightStyle, match, match + query.length)
            // Searching resumes after the end of the match, so overlapping matches are skipped.
            // For example, "aaa" with "aa" highlights only the range 0 to 2.
            index = match + query.length
            match = lowerText.indexOf(lowerQuery, startIndex = index)
        }
    }
}

internal fun defaultHighlightStyle(highlightColor: Color): SpanStyle = SpanStyle(
    background = highlightColor,
    fontWeight = FontWeight.Bold
)
