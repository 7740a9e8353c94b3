package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fendato.domain.model.WatchlistViewSettings
import com.fendato.domain.util.system.isDesktopPlatform
import kotlin.uuid.Uuid

/**
 * Opens the add-title search: inline with a fresh focus nonce on desktop, as a sheet elsewhere.
 * In block selection mode it only toggles the block's selection.
 */
internal fun startAddingTitle(
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    editor: WatchlistBlockEditor,
    isAddingTitle: MutableState<Boolean>,
    searchFocusNonce: MutableState<String>,
    isSearchSheetOpen: MutableState<Boolean>,
) {
    if (inSelectionMode) {
        onToggleSelection()
        return
    }
    editor.loadSuggestionsEarly()
    if (isDesktopPlatform()) {
        isAddingTitle.value = true
        searchFocusNonce.value = Uuid.random().toString()
    } else {
        isSearchSheetOpen.value = true
    }
}

/** Closes the search and clears its text, so an old filter does not apply when it opens again. */
internal fun closeSearch(isSearchOpen: MutableState<Boolean>, searchText: MutableState<String>) {
    isSearchOpen.value = false
    searchText.value = ""
}

/** How many titles of [groupKey] are shown: one load limit until more are loaded. */
internal fun loadedTitleCountOf(
    loadedTitleCounts: SnapshotStateMap<String, Int>,
    openView: WatchlistViewSettings,
    groupKey: String,
): Int = loadedTitleCounts[groupKey] ?: openView.loadLimit

/** Shows one more load limit of titles in [groupKey]. */
internal fun loadMoreTitles(
    loadedTitleCounts: SnapshotStateMap<String, Int>,
    openView: WatchlistViewSettings,
    groupKey: String,
) {
    loadedTitleCounts[groupKey] = loadedTitleCountOf(loadedTitleCounts, openView, groupKey) + openView.loadLimit
}
