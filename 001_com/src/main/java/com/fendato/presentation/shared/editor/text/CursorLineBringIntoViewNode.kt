/*
 * Intercepts bring-into-view requests from descendants, maps their bounds into this node's
 * coordinates and passes them on to ancestors. While the cursor lambda yields a rect, a line-sized
 * request that misses the cursor line is replaced by that rect. The lambda is read inside the
 * provider, so its result is current whenever ancestors evaluate it.
 */
package com.fendato.presentation.shared.editor.text

import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.requireLayoutCoordinates
import androidx.compose.ui.relocation.BringIntoViewModifierNode
import androidx.compose.ui.relocation.bringIntoView

internal class CursorLineBringIntoViewNode(
    var cursorRectWhileFocused: () -> Rect?,
) : Modifier.Node(), BringIntoViewModifierNode {
    override suspend fun bringIntoView(
        childCoordinates: LayoutCoordinates,
        boundsProvider: () -> Rect?,
    ) {
        val ownCoordinates = requireLayoutCoordinates()
        bringIntoView {
            // Detached coordinates cannot be mapped, so nothing is requested.
            if (!childCoordinates.isAttached || !ownCoordinates.isAttached) {
                return@bringIntoView null
            }

            // Moves the child's top-left into this node's coordinates and keeps the size; a null
            // child rect yields null.
            val localBounds = boundsProvider()
                ?.let { childBounds ->
                    Rect(
                        offset = ownCoordinates.localPositionOf(
                            sourceCoordinates = childCoordinates,
                            relativeToSource = childBounds.topLeft,
                        ),
                        size = childBounds.size,
                    )
                }
                ?: return@bringIntoView null

            val cursorRect = cursorRectWhileFocused()
                ?: return@bringIntoView localBounds

            // At most twice the cursor height counts as a single line.
            val lineSized =
                localBounds.height <= (cursorRect.bottom - cursorRect.top) * 2

            // Example: cursor top 100, bottom 120 (height 20); a request spanning 130–150 is
            // line-sized (20 ≤ 40) and misses the cursor, so the cursor rect is passed on.
            val alreadyCoversCursor =
                localBounds.top < cursorRect.bottom &&
                    localBounds.bottom > cursorRect.top

            if (lineSized && !alreadyCoversCursor) {
                cursorRect
            } else {
                localBounds
            }
        }
    }
}
