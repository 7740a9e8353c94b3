package com.fendato.presentation.shared.editor.selection

/** [start] at or before [end] in reading order. */
data class CrossBlockTextRange(
    val start: BlockTextPosition,
    val end: BlockTextPosition,
)
