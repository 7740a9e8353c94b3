package com.fendato.presentation.shared.editor.components

/**
 * Cursor shapes that can be requested on the desktop platform.
 */
enum class DesktopCursor {
    /** Hand cursor. */
    HAND,
    /** Left–right arrows for horizontal resize. */
    RESIZE_HORIZONTAL,
    /** Up–down arrows for vertical resize. */
    RESIZE_VERTICAL,
}
