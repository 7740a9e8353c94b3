package com.fendato.presentation.desktop

/**
 * A configured split view: its panes in display order, which of those panes is focused, and every pane's width
 * as a share of the split view, one entry per pane.
 */
data class SavedSplitLayout(
    val panes: List<DetailPane>,
    val focusedIndex: Int,
    val widthFractions: List<Float>,
) {
    /** The pane at [focusedIndex]. */
    val focusedPane: DetailPane
        get() = panes[focusedIndex]

    /**
     * This layout narrowed to [panesToKeep]. Identity when the panes are unchanged; otherwise focus follows the
     * focused pane if it is still kept, else falls back to the first pane, and the widths are shared out equally.
     */
    fun keepingOnly(panesToKeep: List<DetailPane>): SavedSplitLayout {
        // List equality is element-wise and ordered, so reordering the same panes still builds a
        // new layout with equal widths.
        if (panesToKeep == panes) {
            return this
        }
        // indexOf gives -1 for a dropped focused pane, which coerces to 0. Keeping [A, C] of [A,
        // B, C] with B focused focuses A.
        return SavedSplitLayout(
            panes = panesToKeep,
            focusedIndex = panesToKeep.indexOf(focusedPane).coerceAtLeast(0),
            widthFractions = equalFractions(panesToKeep.size),
        )
    }
}
