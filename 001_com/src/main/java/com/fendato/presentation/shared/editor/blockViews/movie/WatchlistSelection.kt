package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

@Stable
class WatchlistSelection {
    var selectedTitleIds by mutableStateOf<Set<String>>(emptySet())
        private set
    var isSelecting by mutableStateOf(false)
        private set

    /**
     * Plain field, not snapshot state, so moving the anchor never triggers recomposition.
     */
    private var rangeAnchorId: String? = null

    fun isSelected(titleId: String) = titleId in selectedTitleIds

    /** Replace the selection with one row, enter selection mode and reset the range anchor. */
    fun startWith(titleId: String) {
        selectedTitleIds = setOf(titleId)
        isSelecting = true
        rangeAnchorId = titleId
    }

    /** Add or remove one row and reset the range anchor. */
    fun toggle(titleId: String) {
        selectedTitleIds = if (titleId in selectedTitleIds) selectedTitleIds - titleId else selectedTitleIds + titleId
        rangeAnchorId = titleId
    }

    /** Ctrl/Cmd-click: while selecting, add or remove one row; otherwise start a fresh one-row selection. */
    fun ctrlClick(titleId: String) {
        if (isSelecting) toggle(titleId) else startWith(titleId)
    }

    /**
     * Shift-click: extend the selection to the contiguous range from the last anchor to this row,
     * in the order currently shown. Falls back to starting a fresh selection when the anchor or
     * the clicked row is not among the shown rows.
     */
    fun shiftClick(titleId: String, titleIdsInShownOrder: List<String>) {
        // Null when there is no anchor or it is no longer shown, since indexOf gives -1 for a
        // missing id.
        val anchorIndex = rangeAnchorId?.let(titleIdsInShownOrder::indexOf)?.takeIf { it >= 0 }
        val clickedIndex = titleIdsInShownOrder.indexOf(titleId)
        if (anchorIndex != null && clickedIndex >= 0) {
            // subList's end is exclusive, hence the +1: an anchor at 5 and a click at 2 select
            // indices 2 to 5, four rows.
            val range = titleIdsInShownOrder.subList(minOf(anchorIndex, clickedIndex), maxOf(anchorIndex, clickedIndex) + 1)
            // Adds to the existing selection, so rows outside the range stay selected.
            selectedTitleIds = selectedTitleIds + range
            isSelecting = true
        } else {
            startWith(titleId)
        }
    }

    /** Keep only selected ids that are still among those shown. */
    fun keepOnly(titleIds: Collection<String>) {
        val stillSelected = selectedTitleIds intersect titleIds.toSet()
        // The intersection is a subset, so equal sizes mean nothing was dropped; skipping the
        // write avoids a needless state change.
        if (stillSelected.size != selectedTitleIds.size) selectedTitleIds = stillSelected
    }

    fun stop() {
        selectedTitleIds = emptySet()
        isSelecting = false
        rangeAnchorId = null
    }
}
