/*
 * Pairs the loaded-count map with the open view, so loadMoreTitles can be called with only its
 * string argument.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fendato.domain.model.WatchlistViewSettings

/**
 * Member reference for [loadMoreTitles].
 */
internal class LoadMoreTitlesRef(
    private val loadedTitleCounts: SnapshotStateMap<String, Int>,
    private val openView: WatchlistViewSettings,
) : (String) -> Unit {
    /**
     * The string is passed on unchanged as loadMoreTitles' last parameter.
     */
    override fun invoke(default: String) =
        loadMoreTitles(loadedTitleCounts, openView, default)
}
