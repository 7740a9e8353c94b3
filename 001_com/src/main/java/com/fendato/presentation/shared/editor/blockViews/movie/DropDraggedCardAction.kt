/*
 * Captures the board's titles, drag state, pending moves, dropped-title list and movie editor, so
 * dropDraggedCard can be handed out as a no-argument drop callback.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fendato.domain.model.MovieBlock

/**
 * Member reference for [dropDraggedCard].
 */
internal class DropDraggedCardAction(
    private val titles: List<MovieBlock>,
    private val dragState: WatchlistBoardDragState,
    private val pendingMoves: SnapshotStateMap<String, PendingMove>,
    private val droppedTitleIds: SnapshotStateList<String>,
    private val movieEditor: MovieBlockEditor,
) : () -> Unit {
    /**
     * The titles list is the one given at construction, so the drop works on that list.
     */
    override fun invoke() =
        dropDraggedCard(titles, dragState, pendingMoves, droppedTitleIds, movieEditor)
}
