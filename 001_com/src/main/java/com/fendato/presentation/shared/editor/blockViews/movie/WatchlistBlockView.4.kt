/*
 * Renders a watchlist block in the editor as a bordered card. The card holds a title field, an
 * optional search field, a selection bar, a platform-specific title adder and the list of titles.
 * WatchlistBlockView keeps the local UI state: adding flags, search text, per-group load counts
 * and the title selection. It also collects the editor's flows for titles, the last added block id
 * and the loading block ids. It passes that state and its callbacks to WatchlistTitles, which
 * picks the desktop or mobile list. Both the desktop inline search and the mobile sheet add titles
 * through editor.addTitle with the block's watchlistNoteId.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.LocalPinnableContainer
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistViewSettings
import com.fendato.domain.util.system.isDesktopPlatform
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * runAfterKeyboardCloses defaults to running the action at once, so callers without keyboard
 * handling get immediate execution.
 */
@OptIn(ExperimentalUuidApi::class)
@Composable
fun WatchlistBlockView(
    block: WatchlistBlock,
    editor: WatchlistBlockEditor,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onDelete: () -> Unit,
    runAfterKeyboardCloses: (action: () -> Unit) -> Unit = { it() },
) {
    val pinnableContainer = LocalPinnableContainer.current
    // Keeps the block composed while it is scrolled off screen
    DisposableEffect(pinnableContainer) {
        // With no container provided, nothing is pinned. The handle is released when the container
        // changes or the block leaves composition, so a pin never outlives this effect.
        val keepComposedWhileOffScreen = pinnableContainer?.pin()
        onDispose { keepComposedWhileOffScreen?.release() }
    }
    val borderShape = RoundedCornerShape(FendatoRadius.cardBorderRadius)
    val movieEditor = editor.movieEditor
    // titles is null until the flow first emits; later code treats null as an empty list through
    // orEmpty.
    val titles by editor.titlesFor(block).collectAsState(initial = null)
    val lastAddedBlockId by editor.lastAddedBlockId.collectAsState()
    val loadingBlockIds by editor.loadingBlockIds.collectAsState()
    var isAddingTitle by remember { mutableStateOf(false) }
    var isSearchSheetOpen by remember { mutableStateOf(false) }
    // Every desktop start of adding writes a fresh random UUID string here, so DesktopTitleSearch
    // receives a changed value even when isAddingTitle was already true.
    var searchFocusNonce by remember { mutableStateOf("") }
    var isSearchOpen by remember { mutableStateOf(false) }
    var searchText by remember { mutableStateOf("") }
    val titleSelection = rememberWatchlistSelection()
    // Keyed on block.id, so the list starts empty again whenever the block identity changes.
    val titleIdsAddedHere = remember(block.id) { mutableStateListOf<String>() }
    // Maps a group key to how many titles are loaded. It is remembered without keys, so counts
    // survive switching the open view.
    val loadedTitleCounts = remember { mutableStateMapOf<String, Int>() }
    // Falls back to the first view when no view matches openViewId. first() throws on an empty
    // list, so settings must hold at least one view.
    val openView = block.settings.views.firstOrNull { it.id == block.openViewId } ?: block.settings.views.first()
    val isLoadingNewTitle = block.id in loadingBlockIds

    // A group that was never expanded reports the open view's loadLimit; with loadLimit 20 that is
    // 20.
    fun loadedTitleCountOf(groupKey: String): Int = loadedTitleCounts[groupKey] ?: openView.loadLimit

    fun loadMoreTitles(groupKey: String) {
        // Each call adds one loadLimit to the current count: with loadLimit 20, the first call
        // stores 40 and the second 60.
        loadedTitleCounts[groupKey] = loadedTitleCountOf(groupKey) + openView.loadLimit
    }

    // Clearing the text along with hiding the field means the next search starts empty and the
    // list is no longer filtered.
    fun closeSearch() {
        isSearchOpen = false
        searchText = ""
    }

    // In block selection mode the add action only toggles this block's selection. Otherwise
    // suggestions start loading before the search UI appears: inline search on desktop, a sheet
    // elsewhere.
    fun startAddingTitle() {
        if (inSelectionMode) {
            onToggleSelection()
            return
        }
        editor.loadSuggestionsEarly()
        if (isDesktopPlatform()) {
            isAddingTitle = true
            searchFocusNonce = Uuid.random().toString()
        } else {
            isSearchSheetOpen = true
        }
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(borderShape)
            .background(FendatoColors.lane)
            .border(FendatoSize.hairline, FendatoColors.rule, borderShape)
            .padding(horizontal = FendatoSpacing.md, vertical = FendatoSpacing.sm),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(FendatoSpacing.xs),
        ) {
            BlockTitleField(
                title = block.title,
                onTitleChange = { title: String -> editor.rename(block.id, title) },
            )
            if (isSearchOpen) {
                WatchlistSearchField(
                    value = searchText,
                    onValueChange = { searchText = it },
                )
            }
            if (titleSelection.active) {
                // Refresh applies only to selected titles that already have details, and the
                // selection ends afterwards.
                WatchlistSelectionBar(
                    selection = titleSelection,
                    onRefreshDetails = {
                        titles.orEmpty()
                            .filter { titleSelection.isSelected(it.id) }
                            .forEach { title ->
                                title.details?.let { movieEditor.refreshDetails(title.id, it) }
                            }
                        titleSelection.stop()
                    },
                )
            }
            if (isAddingTitle) {
                // The inline desktop search closes after a single pick.
                DesktopTitleSearch(
                    focusNonce = searchFocusNonce,
                    onSelect = { result ->
                        editor.addTitle(block.watchlistNoteId, result)
                        isAddingTitle = false
                    },
                )
            }
            if (isSearchSheetOpen) {
                // The sheet stays open after each pick and closes only on dismiss, so several
                // titles can be added in one session.
                TitleSearchSheet(
                    onSelect = { result -> editor.addTitle(block.watchlistNoteId, result) },
                    onSelectSuggestion = { result -> editor.addTitle(block.watchlistNoteId, result) },
                    onDismiss = { isSearchSheetOpen = false },
                )
            }
            // Passing isLoadingNewTitle as isAddingTitle keeps the adding state visible while the
            // editor loads a title into this block. The remember keys make a new function
            // reference whenever the state a callback captures changes. onSearchClose touches only
            // delegated state, so it is created once.
            WatchlistTitles(
                block = block,
                openView = openView,
                titles = titles,
                searchText = searchText,
                isAddingTitle = isAddingTitle || isLoadingNewTitle,
                editor = editor,
                movieEditor = movieEditor,
                titleSelection = titleSelection,
                lastAddedBlockId = lastAddedBlockId,
                titleIdsAddedHere = titleIdsAddedHere,
                inSelectionMode = inSelectionMode,
                onToggleSelection = onToggleSelection,
                loadedTitleCountOf = remember(loadedTitleCounts, openView) { ::loadedTitleCountOf },
                onLoadMore = remember(loadedTitleCounts, openView) { ::loadMoreTitles },
                onAddClick = remember(inSelectionMode, onToggleSelection, editor) { ::startAddingTitle },
                onSearchClose = remember { ::closeSearch },
                runAfterKeyboardCloses = runAfterKeyboardCloses,
            )
        }
        // Drawn after the Column inside the Box, so the actions sit over the content's top-end
        // corner.
        RemovableBlockActions(
            inSelectionMode = inSelectionMode,
            onToggleSelection = onToggleSelection,
            onDelete = onDelete,
            modifier = Modifier.align(Alignment.TopEnd),
        )
    }
}

/**
 * Builds the grouped, limited presentation from the titles and load counts, then hands everything
 * to the desktop or mobile list.
 */
@Composable
private fun WatchlistTitles(
    block: WatchlistBlock,
    openView: WatchlistViewSettings,
    titles: List<MovieBlock>?,
    searchText: String,
    isAddingTitle: Boolean,
    editor: WatchlistBlockEditor,
    movieEditor: MovieBlockEditor,
    titleSelection: WatchlistSelection,
    lastAddedBlockId: String,
    titleIdsAddedHere: List<String>,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    loadedTitleCountOf: (groupKey: String) -> Int,
    onLoadMore: (groupKey: String) -> Unit,
    onAddClick: () -> Unit,
    onSearchClose: () -> Unit,
    runAfterKeyboardCloses: (action: () -> Unit) -> Unit,
) {
    val presentation = createWatchlistPresentation(titles.orEmpty(), loadedTitleCountOf, openView)
    // Titles are editable only while neither block selection mode nor a title selection is active.
    val isEditable = !inSelectionMode && !titleSelection.active

    // Any title selection stops as soon as this block enters selection mode.
    LaunchedEffect(inSelectionMode) {
        // The effect reruns on every change of inSelectionMode; leaving selection mode does
        // nothing.
        if (inSelectionMode) {
            titleSelection.stop()
        }
    }

    if (isDesktopPlatform()) {
        // A one-shot flag: it is set here, and the desktop list clears it through
        // onFocusedAdderConsumed.
        var shouldFocus by remember { mutableStateOf(false) }

        // Keyed only on block.id, so the check runs on first composition and when the id changes.
        // It reads lastAddedBlockId as it is at that moment, and later changes to it do not rerun
        // the check.
        LaunchedEffect(block.id) {
            if (lastAddedBlockId == block.id) {
                shouldFocus = true
            }
        }
        DesktopWatchlistTitles(
            block = block,
            openView = openView,
            isAddingTitle = isAddingTitle,
            titlePresentation = presentation,
            editor = editor,
            titleSelection = titleSelection,
            isEditable = isEditable,
            lastAddedBlockId = lastAddedBlockId,
            shouldFocusAdder = shouldFocus,
            onFocusedAdderConsumed = { shouldFocus = false },
            inSelectionMode = inSelectionMode,
            onToggleSelection = onToggleSelection,
            onAddClick = onAddClick,
            onSearchClose = onSearchClose,
            onLoadMore = onLoadMore,
            modifier = Modifier.fillMaxWidth(),
        )
    } else {
        // Only the mobile list receives searchText and runAfterKeyboardCloses; the desktop list
        // gets neither.
        MobileWatchlistTitles(
            block = block,
            openView = openView,
            isAddingTitle = isAddingTitle,
            searchText = searchText,
            titlePresentation = presentation,
            editor = editor,
            titleSelection = titleSelection,
            isEditable = isEditable,
            inSelectionMode = inSelectionMode,
            onToggleSelection = onToggleSelection,
            onPressAdd = onAddClick,
            onSearchClose = onSearchClose,
            onLoadMore = onLoadMore,
            modifier = Modifier.fillMaxWidth(),
            runAfterKeyboardCloses = runAfterKeyboardCloses,
        )
    }
}
