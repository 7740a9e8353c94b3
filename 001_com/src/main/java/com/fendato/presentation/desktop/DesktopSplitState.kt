/*
 * Holds the Compose-observable state of a desktop detail area that shows one or more panes side by
 * side: the panes in left-to-right order, which one has focus, and each pane's share of the width.
 * The layout reports the content rectangle and pixel limits through updateContentLayout. Hit
 * testing (dropTargetAt, paneIndexAt, paneDragTargetIndex) and resizing read those values, so they
 * return null or do nothing until a non-empty rectangle has been reported. Most methods that
 * change the pane count also rebuild widthFractions, so index i of both lists describes the same
 * pane. Pane reordering is two-phase: startPaneDrag, any number of movePaneDrag calls, then
 * finishPaneDrag or cancelPaneDrag.
 */
package com.fendato.presentation.desktop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

class DesktopSplitState {
    /**
     * Ordered left to right; canAddPane, dropTargetAt and dropPane stop adding once four panes are
     * open.
     */
    var panes by mutableStateOf<List<DetailPane>>(emptyList())
        private set

    /**
     * Stays 0 while panes is empty, so focusedPane returns null rather than throwing.
     */
    var focusedIndex by mutableStateOf(0)
        private set

    val isSplit: Boolean
        get() = panes.size > 1

    /**
     * Stored share of the width per pane, normally summing to 1; drawing and hit testing use
     * visibleWidthFractions instead.
     */
    private var widthFractions by mutableStateOf(listOf(1f))
    private var contentBoundsInWindow by mutableStateOf(Rect.Zero)
    private var minimumPaneWidthPx by mutableStateOf(0f)
    private var addPaneDropZoneWidthPx by mutableStateOf(0f)

    // Pane-to-pane drag state. The dragged pane follows the cursor and is swapped
    // with the highlighted target only on release. `draggedPaneIndex` is the pane
    // being carried; `paneDragCursorInWindow` is the cursor in window space.
    var draggedPaneIndex by mutableStateOf<Int?>(null)
        private set
    private var paneDragCursorInWindow by mutableStateOf(Offset.Zero)

    val visibleWidthFractions: List<Float>
        get() {
            val width = contentBoundsInWindow.width
            if (width <= 0f) return widthFractions
            // The cap keeps an equal split feasible: width 1000, minimum 300 and four panes give
            // 0.3, capped to 0.25.
            val minFraction = (minimumPaneWidthPx / width).coerceAtMost(1f / widthFractions.size)
            return widthFractions.fractionsRespectingMinimum(minFraction)
        }

    /** The pane the cursor is currently over while a pane drag is active (excluding itself). */
    val paneDragTargetIndex: Int?
        get() {
            val dragged = draggedPaneIndex ?: return null
            val target = paneIndexAt(paneDragCursorInWindow) ?: return null
            // Hovering over the carried pane itself yields null, so releasing there swaps nothing.
            return target.takeIf { it != dragged }
        }

    val focusedPane: DetailPane?
        get() = panes.getOrNull(focusedIndex)

    fun setFocusedPane(pane: DetailPane?) {
        pane ?: return
        if (panes.isEmpty()) {
            panes = listOf(pane)
            focusedIndex = 0
            return
        }
        // A screen already open in another pane moves focus to that pane and refreshes it;
        // otherwise the focused pane is replaced. Example: panes [A, B], focus 0, and a pane for
        // B's screen gives target 1 and focus 1.
        val existing = panes.indices.firstOrNull { it != focusedIndex && panes[it].isSameScreenAs(pane) }
        val target = existing ?: focusedIndex
        panes = panes.replacing(target, pane)
        focusedIndex = target
    }

    fun isShowing(pane: DetailPane): Boolean = pane in panes

    fun canAddPane(pane: DetailPane): Boolean =
        panes.isNotEmpty() && panes.size < 4 && panes.none { it.isSameScreenAs(pane) }

    fun addPane(pane: DetailPane, shouldFocusNewPane: Boolean) {
        if (!canAddPane(pane)) return
        panes = panes + pane
        // Adding resets every width to an equal share, discarding earlier divider drags.
        widthFractions = equalFractions(panes.size)
        if (shouldFocusNewPane) focusedIndex = panes.lastIndex
    }

    fun updateContentLayout(
        boundsInWindow: Rect,
        minimumPaneWidthPx: Float,
        addPaneDropZoneWidthPx: Float,
    ) {
        this.contentBoundsInWindow = boundsInWindow
        this.minimumPaneWidthPx = minimumPaneWidthPx
        this.addPaneDropZoneWidthPx = addPaneDropZoneWidthPx
    }

    fun dropTargetAt(cursorInWindow: Offset): SplitDropTarget? {
        val bounds = contentBoundsInWindow
        if (!bounds.contains(cursorInWindow) || panes.isEmpty()) return null

        // With one pane, the left half inserts before it (index 0) and the right half after it
        // (index 1).
        if (!isSplit) {
            val middle = bounds.left + bounds.width / 2f
            return SplitDropTarget.InsertPane(if (cursorInWindow.x < middle) 0 else 1)
        }

        // A strip of addPaneDropZoneWidthPx at the right edge appends a pane while fewer than four
        // are open; elsewhere the drop replaces the pane under the cursor.
        if (panes.size < 4 && cursorInWindow.x >= bounds.right - addPaneDropZoneWidthPx) {
            return SplitDropTarget.InsertPane(panes.size)
        }

        return paneIndexAt(cursorInWindow)?.let { SplitDropTarget.ReplacePane(it) }
    }

    fun dropPane(pane: DetailPane, target: SplitDropTarget) {
        val existingIndex = panes.indexOfFirst { it.isSameScreenAs(pane) }
        when (target) {
            is SplitDropTarget.InsertPane -> {
                // Inserting is ignored when the screen is already open or four panes are showing.
                if (existingIndex >= 0 || panes.size >= 4) return
                val insertAt = target.index.coerceIn(0, panes.size)
                val updated = panes.toMutableList().apply { add(insertAt, pane) }
                panes = updated
                widthFractions = equalFractions(panes.size)
                // Keeps focus on the same pane: with focus 1, inserting at 1 shifts it to 2.
                if (insertAt <= focusedIndex) focusedIndex += 1
            }
            is SplitDropTarget.ReplacePane -> {
                // Dropping a screen that is already open moves it by swapping rather than opening
                // a duplicate.
                if (existingIndex == target.index) return
                if (existingIndex >= 0) swapPanes(existingIndex, target.index)
                else panes = panes.replacing(target.index, pane)
            }
        }
    }

    /**
     * Picks up the pane at [index] and starts a cursor-follow drag. The panes are not
     * moved here; swapping is deferred until [finishPaneDrag].
     */
    fun startPaneDrag(index: Int, cursorInWindow: Offset) {
        draggedPaneIndex = index
        paneDragCursorInWindow = cursorInWindow
    }

    /** Updates the cursor position for an in-progress pane drag. */
    fun movePaneDrag(cursorInWindow: Offset) {
        paneDragCursorInWindow = cursorInWindow
    }

    /** Swaps the dragged pane with the current [paneDragTargetIndex] and ends the drag. */
    fun finishPaneDrag() {
        val from = draggedPaneIndex
        val target = paneDragTargetIndex
        // Swaps only if the cursor is over a different pane at release; the drag ends either way.
        if (from != null && target != null) swapPanes(from, target)
        draggedPaneIndex = null
    }

    /** Discards the drag without moving any pane. */
    fun cancelPaneDrag() {
        draggedPaneIndex = null
    }

    fun focus(index: Int) {
        if (index in panes.indices) focusedIndex = index
    }

    fun resizeDivider(dividerIndex: Int, deltaPx: Float) {
        val width = contentBoundsInWindow.width
        // A divider needs panes on both sides: divider i sits between panes i and i + 1.
        if (width <= 0f || dividerIndex + 1 !in panes.indices) return

        // Starts from the fractions on screen, so the divider moves from where the user sees it.
        val fractions = visibleWidthFractions.toMutableList()
        val minFraction = (minimumPaneWidthPx / width).coerceAtMost(1f / fractions.size)
        val pairTotal = fractions[dividerIndex] + fractions[dividerIndex + 1]
        // Only the two neighbours change and their sum is kept. Width 1000, [0.5, 0.5] and delta
        // 100 give 0.6 and 0.4, each clamped to at least minFraction.
        val next = (fractions[dividerIndex] + deltaPx / width)
            .coerceIn(minFraction, pairTotal - minFraction)

        fractions[dividerIndex] = next
        fractions[dividerIndex + 1] = pairTotal - next
        widthFractions = fractions
    }

    fun closePane(index: Int) {
        // The last remaining pane can't be closed this way.
        if (!isSplit || index !in panes.indices) return
        val oldFractions = widthFractions
        // The remaining shares are rescaled to sum to 1: closing index 0 of [0.5, 0.3, 0.2] gives
        // oldTotal 0.5 and [0.6, 0.4].
        val oldTotal = oldFractions.filterIndexed { i, _ -> i != index }.sum()
        panes = panes.filterIndexed { i, _ -> i != index }
        widthFractions = oldFractions.filterIndexed { i, _ -> i != index }.let { remaining ->
            when {
                panes.size == 1 || oldTotal <= 0f -> equalFractions(panes.size)
                else -> remaining.map { it / oldTotal }
            }
        }
        focusedIndex = when {
            index < focusedIndex -> focusedIndex - 1
            // Closing the focused pane moves focus to its left neighbour, or to 0.
            index == focusedIndex -> (index - 1).coerceAtLeast(0)
            else -> focusedIndex
        }
    }

    /** Closes every pane except the focused one whose screen satisfies [shouldClose]. */
    fun closeUnfocusedPanesWhere(shouldClose: (DetailPane) -> Boolean) {
        val keep = focusedPane ?: return
        // Closes from the highest index down, so each removal leaves the lower indices still to be
        // closed unchanged.
        panes.indices
            .filter { it != focusedIndex && shouldClose(panes[it]) }
            .asReversed()
            .forEach(::closePane)
        // Finds the kept pane again after the closes have shifted indices.
        focusedIndex = panes.indexOf(keep).coerceAtLeast(0)
    }

    /** Leaves split mode and shows [pane] as the only pane. */
    fun exitSplitAndShow(pane: DetailPane) {
        panes = listOf(pane)
        focusedIndex = 0
        widthFractions = listOf(1f)
    }

    /** Restores a previously captured [SavedSplitLayout], dropping duplicate screens. */
    fun restoreSplit(saved: SavedSplitLayout) {
        // Keeps only the first pane for each screen.
        val deduped = saved.panes.filterIndexed { index, item ->
            saved.panes.subList(0, index).none { it.isSameScreenAs(item) }
        }
        val sanitized = saved.keepingOnly(deduped)
        panes = sanitized.panes
        focusedIndex = sanitized.focusedIndex.coerceIn(0, panes.lastIndex)
        widthFractions = sanitized.widthFractions
    }

    /** Serializes the current single/split detail state, or null when no pane is focused. */
    fun encodeOpenedState(): String? {
        val current = focusedPane ?: return null
        // A single pane is encoded alone, without the split prefix.
        if (!isSplit) return encode(current)
        val header = listOf(
            focusedIndex.toString(),
            widthFractions.joinToString(","),
        )
        // Produces "SPLIT:" followed by the focus index, the comma-joined fractions and each
        // encoded pane, joined by "|".
        return "SPLIT:${(header + panes.map(::encode)).joinToString("|")}"
    }

    private fun paneIndexAt(cursorInWindow: Offset): Int? {
        val bounds = contentBoundsInWindow
        if (!bounds.contains(cursorInWindow)) return null
        var left = bounds.left
        // Adds up the pane edges from the left and returns the first pane whose right edge lies
        // past the cursor.
        visibleWidthFractions.forEachIndexed { index, fraction ->
            val right = left + bounds.width * fraction
            if (cursorInWindow.x < right) return index
            left = right
        }
        // A cursor inside the bounds but past the summed edges, for example through rounding,
        // counts as being over the last pane.
        return panes.lastIndex.takeIf { it >= 0 }
    }

    private fun swapPanes(fromIndex: Int, toIndex: Int) {
        val updatedPanes = panes.toMutableList().apply {
            val item = this[fromIndex]
            this[fromIndex] = this[toIndex]
            this[toIndex] = item
        }
        panes = updatedPanes

        // Swaps the widths too, so each pane keeps its own width at its new position.
        val updatedFractions = widthFractions.toMutableList().apply {
            val fraction = this[fromIndex]
            this[fromIndex] = this[toIndex]
            this[toIndex] = fraction
        }
        widthFractions = updatedFractions

        // Focus follows the pane that moved.
        focusedIndex = when (focusedIndex) {
            fromIndex -> toIndex
            toIndex -> fromIndex
            else -> focusedIndex
        }
    }
}
