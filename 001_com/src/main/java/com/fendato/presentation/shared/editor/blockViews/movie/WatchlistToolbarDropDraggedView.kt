/*
 * Wraps dropDraggedView and its four arguments in a class that implements () -> Unit. It passes
 * the State holder itself rather than a snapshot of the view-id list.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.State
import com.fendato.domain.model.WatchlistBlock
import com.fendato.presentation.shared.components.ViewPillDragState

private class WatchlistToolbarDropDraggedView(
    private val viewDragState: ViewPillDragState,
    private val editor: WatchlistBlockEditor,
    private val block: WatchlistBlock,
    private val latestViewIds: State<List<String>>
) : () -> Unit {
    override fun invoke() = dropDraggedView(viewDragState, editor, block, latestViewIds)
}
