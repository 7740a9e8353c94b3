package com.fendato.presentation.shared.editor.text

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect

/**
 * Chooses what a bring-into-view request from a child scrolls into view.
 *
 * While [cursorRectWhileFocused] returns a rect (in this modifier's local coordinates), a
 * line-sized request that does not overlap the cursor line is replaced by the cursor rect.
 * Otherwise the requested bounds are passed on unchanged.
 */
fun Modifier.showCursorLineInsteadOfOtherLines(
    cursorRectWhileFocused: () -> Rect?,
): Modifier = then(CursorLineBringIntoViewElement(cursorRectWhileFocused))
