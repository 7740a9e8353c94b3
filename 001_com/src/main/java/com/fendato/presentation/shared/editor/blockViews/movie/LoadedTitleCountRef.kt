/*
 * Pairs the loaded-count map with the open view, so loadedTitleCountOf can be called with only its
 * string argument.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fendato.domain.model.WatchlistViewSettings

/**
 * Member reference for [loadedTitleCountOf].
 */
internal class LoadedTitleCountRef(
    private val loadedTitleCounts: SnapshotStateMap<String, Int>,
    private val openView: WatchlistViewSettings,
) : (String) -> Int {
    /**
     * Returns whatever count loadedTitleCountOf yields for that string.
     */
    override fun invoke(default: String): Int =
        loadedTitleCountOf(loadedTitleCounts, openView, default)
}
