package com.fendato.presentation.shared.editor.selection

/**
 * Commands that act on a cross-block selection.
 */
interface CrossBlockSelectionCommands {
    fun copy()

    fun cut()

    /**
     * Uses the clipboard contents; pasteText takes the text to insert directly instead.
     */
    fun paste()

    /** Pastes [text] instead of the clipboard contents. */
    fun pasteText(text: String)

    /** Replaces the selected range with [text]. */
    fun replaceWith(text: String)

    fun splitAtSelection()

    /** Indents when [increase] is true, otherwise outdents. */
    fun adjustIndentation(increase: Boolean)

    /** Toggles [format] over the selection. */
    fun toggleFormat(format: String)

    /** Collapses the selection to a caret at [position]. */
    fun collapseTo(position: BlockTextPosition)
}
