package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.serialization.Serializable

/**
 * Formatting over the characters [start] (inclusive) to [end] (exclusive) of a block's text.
 * [highlightColorName] names the highlight's colour; null means the default one.
 */
@Serializable
@Immutable
data class InlineSpan(
    val start: Int,
    val end: Int,
    val bold: Boolean = false,
    val italic: Boolean = false,
    val strikethrough: Boolean = false,
    val underline: Boolean = false,
    val highlight: Boolean = false,
    val highlightColorName: String? = null,
)
