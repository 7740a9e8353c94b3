package com.fendato.presentation.shared.editor.markdown

/** Pasted [text] that replaces the editor text from [replacedStart] to [replacedEnd]. */
data class PastedText(val replacedStart: Int, val replacedEnd: Int, val text: String)
