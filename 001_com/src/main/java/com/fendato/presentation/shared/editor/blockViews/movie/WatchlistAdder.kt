package com.fendato.presentation.shared.editor.blockViews.movie

import com.fendato.domain.model.MovieSearchResult

/**
 * Carries the watchlist add action and its presence down through the Movie Block's layout tree.
 *
 * @param titleKeysInWatchlist Keys of the titles currently in the watchlist.
 * @param isAdding True while an add is in flight.
 * @param add Adds the given title to the watchlist.
 */
internal class WatchlistAdder(
    val titleKeysInWatchlist: Set<String>,
    val isAdding: Boolean,
    val add: (MovieSearchResult) -> Unit,
)
