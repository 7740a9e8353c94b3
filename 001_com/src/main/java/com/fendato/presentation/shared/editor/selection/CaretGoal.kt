package com.fendato.presentation.shared.editor.selection

/**
 * A caret position paired with the horizontal window coordinate to aim for.
 */
internal data class CaretGoal(val position: BlockTextPosition, val windowX: Float)
