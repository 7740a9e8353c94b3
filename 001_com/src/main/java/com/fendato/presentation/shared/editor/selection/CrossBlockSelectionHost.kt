package com.fendato.presentation.shared.editor.selection

/**
 * Operations the screen provides to cross-block selection.
 */
interface CrossBlockSelectionHost {
    /** Called when a cross-block selection starts. */
    fun onSelectingStarted()

    /** Text length of the block, or null if it isn't known. */
    fun textLengthOf(blockId: String): Int?

    /** Brings the focus of [step] into view. */
    fun revealFocus(step: SelectionStep)

    /** Replaces the selection with [typedText]. */
    fun replaceSelectionWithTypedText(typedText: String)

    /** Moves the caret to [position]. */
    fun placeCaret(position: BlockTextPosition)

    fun selectBlock(blockId: String)

    /**
     * Counterpart of selectBlock; clears the block selection that selectBlock sets.
     */
    fun clearBlockSelection()

    /** Scrolls one page up or down, then calls [afterScroll]. */
    fun scrollByPage(downward: Boolean, afterScroll: (Boolean) -> Unit)
}
