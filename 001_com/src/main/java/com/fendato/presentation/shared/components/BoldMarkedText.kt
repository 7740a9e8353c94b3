/*
 * Builds an AnnotatedString where text between paired "**" markers is bold and the markers
 * themselves are removed.
 */
package com.fendato.presentation.shared.components

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

/** Builds text where the parts enclosed in "**" markers are bold. */
fun textWithBoldMarkedParts(text: String): AnnotatedString = buildAnnotatedString {
    // Odd indexes fall between markers: "a **b** c" splits into ["a ", "b", " c"], so only "b" is
    // bold, and an unclosed "**" bolds everything after it.
    text.split("**").forEachIndexed { index, part ->
        if (index % 2 == 1) {
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(part) }
        } else {
            append(part)
        }
    }
}
