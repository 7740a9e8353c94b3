package com.fendato.presentation.shared.editor.selection

/**
 * Collapsed caret at a document [position][BlockTextPosition] together with the current block text.
 */
data class TextCaret(
    val position: BlockTextPosition,
    val blockText: String,
)
