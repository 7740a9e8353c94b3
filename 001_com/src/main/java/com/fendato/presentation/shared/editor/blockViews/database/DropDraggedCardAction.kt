package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.State

/**
 * Drops the card currently being dragged, using the latest shown row ids and the latest move callback.
 */
internal class DropDraggedCardAction(
    private val dragState: GalleryDragState,
    private val latestShownRowIds: State<List<String>>,
    private val latestOnMoveRow: State<(String, String, Boolean) -> Unit>,
) : () -> Unit {
    override fun invoke() {
        // Passes the State holders rather than their values, so a drop uses the row ids and
        // callback current at that moment.
        dropDraggedCard(dragState, latestShownRowIds, latestOnMoveRow)
    }
}
