/*
 * Tracks which row of a desktop menu the pointer is over and which row's submenu is open. Rows
 * register their window-space bounds, and pointerMovedTo converts a menu-local position to window
 * space to hit-test them. keepOpenRowFollowingHover runs as a long-lived coroutine that makes
 * openRowId follow hoveredRowId with delays. Pointer moves are ignored until menuCoordinates is
 * set and attached.
 */
package com.fendato.presentation.shared.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

internal class DesktopSubmenuCoordinator {
    private val rowBoundsInWindow = mutableMapOf<Any, Rect>()
    var menuCoordinates: LayoutCoordinates? = null
    var hoveredRowId by mutableStateOf<Any?>(null)
    var openRowId by mutableStateOf<Any?>(null)

    fun setRowBounds(rowId: Any, bounds: Rect) {
        rowBoundsInWindow[rowId] = bounds
    }

    fun removeRow(rowId: Any) {
        rowBoundsInWindow.remove(rowId)
        if (openRowId == rowId) openRowId = null
    }

    fun close(rowId: Any) {
        if (openRowId == rowId) openRowId = null
    }

    fun reset() {
        hoveredRowId = null
        openRowId = null
        rowBoundsInWindow.clear()
    }

    fun pointerMovedTo(positionInMenu: Offset) {
        val coordinates = menuCoordinates ?: return
        if (!coordinates.isAttached) return

        val pointerInWindow = coordinates.localToWindow(positionInMenu)
        // Only y is tested, so a pointer beside the rows still hovers the row at that height; with
        // overlapping bounds the earliest-registered row wins, and no match gives null.
        hoveredRowId = rowBoundsInWindow.entries.firstOrNull { (_, bounds) ->
            pointerInWindow.y >= bounds.top && pointerInWindow.y < bounds.bottom
        }?.key
    }

    /**
     * Keeps the row hovered while the pointer is inside its submenu, which lies outside the row's
     * bounds.
     */
    fun pointerEnteredSubmenu(rowId: Any) {
        hoveredRowId = rowId
    }

    suspend fun keepOpenRowFollowingHover() {
        // collectLatest cancels a pending delay when hover changes again, so crossing a row in
        // under 100 ms never opens it.
        snapshotFlow { hoveredRowId }
            .collectLatest { latestHover ->
                val openRow = openRowId
                if (latestHover == openRow) return@collectLatest

                // Hover left all rows: close after a grace period unless another row opened meanwhile.
                if (latestHover == null) {
                    delay(250)
                    if (openRowId == openRow) openRowId = null
                    return@collectLatest
                }
                // Switching from an already open row waits briefly before following the hover.
                if (openRow != null) {
                    delay(100)
                    openRowId = latestHover
                } else {
                    openRowId = latestHover
                }
            }
    }
}
