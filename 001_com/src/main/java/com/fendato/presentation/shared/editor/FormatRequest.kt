package com.fendato.presentation.shared.editor

/**
 * Ask the focused block's `BasicTextField` to toggle a formatting
 * style over its current selection.
 */
internal data class FormatRequest(
    val name: String,
    val highlightColorName: String?,
    val removesHighlight: Boolean,
)
