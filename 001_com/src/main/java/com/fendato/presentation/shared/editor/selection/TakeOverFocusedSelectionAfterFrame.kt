/*
 * Waits for the next frame, then lets the cross-block selection take over the focused text
 * selection.
 */
package com.fendato.presentation.shared.editor.selection

import androidx.compose.runtime.withFrameNanos

private suspend fun takeOverFocusedSelectionAfterFrame(selection: CrossBlockSelectionState) {
    withFrameNanos { }
    selection.takeOverFocusedTextSelection()
}
