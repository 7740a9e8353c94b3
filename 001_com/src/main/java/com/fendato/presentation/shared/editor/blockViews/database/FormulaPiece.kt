package com.fendato.presentation.shared.editor.blockViews.database

/**
 * A caret position relative to text, so cursorOffset should stay within 0..text.length.
 */
data class FormulaPiece(
    val label: String,
    val text: String,
    /** Where the caret lands inside [text] after it is inserted; defaults to the end. */
    val cursorOffset: Int = text.length,
)
