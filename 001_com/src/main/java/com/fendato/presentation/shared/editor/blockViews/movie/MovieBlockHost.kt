/*
 * Callbacks a movie block view uses to edit its block, retitle it by watch state, and suspend
 * while looking up a watch state.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.MovieDetails
import com.fendato.domain.model.WatchState

interface MovieBlockHost {
    /**
     * The change function gets the current block and returns its replacement.
     */
    fun changeMovieBlock(blockId: String, change: (MovieBlock) -> MovieBlock)

    fun applyWatchStateToTitle(blockId: String, state: WatchState)

    suspend fun newestWatchStateInThisSpace(details: MovieDetails): WatchState?
}
