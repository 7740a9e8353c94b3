/*
 * Creates one CursorLineBringIntoViewNode per modifier; when the element changes, update reuses
 * that node and only swaps in the new lambda.
 */
package com.fendato.presentation.shared.editor.text

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.node.ModifierNodeElement

internal data class CursorLineBringIntoViewElement(
    val cursorRectWhileFocused: () -> Rect?,
) : ModifierNodeElement<CursorLineBringIntoViewNode>() {
    override fun create(): CursorLineBringIntoViewNode =
        CursorLineBringIntoViewNode(cursorRectWhileFocused)

    override fun update(node: CursorLineBringIntoViewNode) {
        // Later bring-into-view requests then read the new lambda.
        node.cursorRectWhileFocused = cursorRectWhileFocused
    }
}
