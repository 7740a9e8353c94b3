package com.fendato.presentation.shared.editor.selection

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextRange

/** What selection mode needs from the field currently being edited. */
interface SelectableTextField {
    /** Offset nearest the point, in window coordinates. */
    fun storedOffsetAt(pointInWindow: Offset): Int?

    /** Offset one character forward or back of [storedOffset]. */
    fun storedOffsetBeside(storedOffset: Int, forward: Boolean): Int?

    /** Offset on the line above or below [storedOffset], near [windowX] when given. */
    fun storedOffsetOnNextLine(storedOffset: Int, downward: Boolean, windowX: Float?): Int?

    /** Offset on the first or last line of the field, near [windowX] when given. */
    fun storedOffsetOnOuterLine(onFirstLine: Boolean, windowX: Float?): Int?

    /** Caret rect for [storedOffset], in window coordinates. */
    fun cursorRectInWindow(storedOffset: Int): Rect?

    /** The field's selection while it is focused, else null. */
    fun selectionIfFocused(): TextRange?

    /** Collapses the selection while the field is focused. */
    fun collapseSelectionIfFocused()
}
