package com.fendato.presentation.desktop

/**
 * Where a dragged item would drop in a split layout.
 */
sealed interface SplitDropTarget {
    /** Replace pane [index]'s content. */
    data class ReplacePane(val index: Int) : SplitDropTarget

    /** Insert a new pane just before pane [index]. */
    data class InsertPane(val index: Int) : SplitDropTarget
}
