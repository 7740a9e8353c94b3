/*
 * Holds one snapshot of tab state: shown tabs, selected tab, optional live extras and selection
 * callback.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.Stable
import com.fendato.domain.model.MovieTitleExtras

@Stable
internal class MovieDetailsTabs(
    val shown: List<MovieDetailsTab>,
    val selected: MovieDetailsTab,
    val liveExtras: LiveTmdbLoadState<MovieTitleExtras>?,
    val onSelect: (MovieDetailsTab) -> Unit,
)
