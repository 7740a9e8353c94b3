/*
 * Renders a watchlist block inside the editor: a renamable header, a toolbar, an optional search
 * field, sort and filter chips, a title-selection bar, add-title pickers and the titles of the
 * open view. WatchlistBlockView holds the transient UI state (search text, add-title flags, title
 * selection, loaded counts, ids of titles added while shown) and collects the block's titles and
 * the editor's add/highlight flows. It passes all of it down through WatchlistContent into
 * WatchlistTitles. WatchlistTitles filters the titles by the open view and search text, trims them
 * to the loaded count, and picks an empty, no-match, board, gallery or list layout. Edits go back
 * through WatchlistBlockEditor and MovieBlockEditor calls.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.LocalPinnableContainer
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistView
import com.fendato.domain.model.titleKey
import com.fendato.domain.movie.shownIn
import com.fendato.domain.movie.viewsInOrderOf
import com.fendato.domain.movie.openViewOn
import com.fendato.presentation.shared.components.KmpBackHandler
import com.fendato.presentation.shared.editor.hidesEditorToolbarWhileFocused
import com.fendato.presentation.shared.editor.blockViews.rememberDeviceTableLayout
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_watchlist_search_placeholder
import kotlin.random.Random
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.stringResource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.SolidColor
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.util.system.isDesktopPlatform
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.MutableState
import com.fendato.domain.model.WatchStatus
import com.fendato.domain.model.WatchlistViewSettings
import fendato.shared.generated.resources.editor_block_watchlist
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.runtime.key
import com.fendato.domain.movie.boardStatuses
import com.fendato.domain.movie.takeLoaded
import com.fendato.presentation.shared.components.LoadMoreButton
import fendato.shared.generated.resources.movie_watchlist_clear_filters
import fendato.shared.generated.resources.movie_watchlist_clear_search
import fendato.shared.generated.resources.movie_watchlist_no_titles_match_filters
import fendato.shared.generated.resources.movie_watchlist_no_titles_match_search
import androidx.compose.foundation.clickable
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import com.fendato.presentation.shared.components.fendatoBorder
import com.fendato.presentation.shared.editor.defaultBlockShape
import fendato.shared.generated.resources.block_action_added
import fendato.shared.generated.resources.movie_watchlist_add_title
import fendato.shared.generated.resources.movie_watchlist_empty_hint
import fendato.shared.generated.resources.movie_watchlist_no_filter_results
import fendato.shared.generated.resources.movie_watchlist_no_titles_yet
import fendato.shared.generated.resources.movie_watchlist_section_notes
import fendato.shared.generated.resources.movie_watchlist_section_notes_placeholder
import fendato.shared.generated.resources.movie_watchlist_section_titles
import fendato.shared.generated.resources.common_untitled

/**
 * How long a just-added title stays as lastAddedBlockId before the view asks the editor to forget
 * it.
 */
private const val NEW_TITLE_HIGHLIGHT_MILLIS = 1200L
/**
 * Duration of the vertical expand and shrink when a title row appears or disappears.
 */
private const val TITLE_RESIZE_MILLIS = 260
private const val TITLE_FADE_MILLIS = 220
/**
 * Delays the fade-in of a new list row so it starts after the row has begun to expand.
 */
private const val TITLE_FADE_DELAY_MILLIS = 80
private const val ALL_TITLES_GROUP = "all"

/**
 * Entry point for one watchlist block. It renders nothing without an editor. It keys most
 * remembered state on watchlistNoteId, so showing another note resets the titles flow, selection
 * and added-title ids. By default runAfterKeyboardCloses runs the action at once; callers can
 * defer it until the soft keyboard is gone.
 */
@Composable
fun WatchlistBlockView(
    block: WatchlistBlock,
    editor: WatchlistBlockEditor?,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onDelete: () -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit = { it() },
) {
    // This returns before any state is remembered or any flow is collected, so a block without an
    // editor composes nothing.
    editor ?: return
    // Keep this block pinned in its container while it is composed.
    val container = LocalPinnableContainer.current
    // In a lazy layout, a pinned item stays composed while scrolled out of view, so the search
    // text, selection and loaded counts survive scrolling. Keying on container re-pins if the
    // container changes. The handle is released on dispose, and a null container (outside a lazy
    // layout) does nothing.
    DisposableEffect(container) {
        val handle = container?.pin()
        onDispose { handle?.release() }
    }

    val watchlistNoteId = block.watchlistNoteId
    // The flow is rebuilt only when the note id changes. The null initial value marks titles as
    // not loaded yet, and WatchlistTitles renders nothing for null rather than the empty state.
    val titles by remember(watchlistNoteId) { editor.titlesOf(block.watchlistNoteId) }
        .collectAsState(initial = null)
    // Null and not-yet-loaded both count as no titles wherever a plain list is needed.
    val allTitles = titles.orEmpty()
    // Keys of the titles already in this watchlist.
    val existingTitleIds = allTitles.mapNotNullTo(HashSet()) { it.titleKey() }
    val addingToWatchlistIds by editor.addingToWatchlistIds.collectAsState()
    val lastAddedBlockId by editor.lastAddedBlockId.collectAsState()
    // Remembered per note so the same MovieBlockEditor serves the whole title list and the
    // selection bar's refresh.
    val movieEditor = remember(watchlistNoteId) { editor.movieEditorFor(block.watchlistNoteId) }

    var isAddingTitle by remember { mutableStateOf(false) }
    var isSearchSheetOpen by remember { mutableStateOf(false) }
    // Set to a fresh random string on every startAddingTitle call. MovieSearchBox therefore sees a
    // changed value even when isAddingTitle was already true.
    var addTitleFocusNonce by remember { mutableStateOf<String?>(null) }
    var isSearchOpen by remember { mutableStateOf(false) }
    // searchText filters the titles even while the field is closed, so only closeSearch (which
    // clears it) removes the filter.
    var searchText by remember { mutableStateOf("") }
    val searchFocusRequester = remember { FocusRequester() }

    // Closes the search field and clears its text.
    fun closeSearch() {
        isSearchOpen = false
        searchText = ""
    }

    // Leaves block selection and opens the add-title search.
    fun startAddingTitle() {
        if (inSelectionMode) onToggleSelection()
        isSearchSheetOpen = false
        isAddingTitle = true
        addTitleFocusNonce = Random.nextLong().toString()
    }

    // True while a title is being added to this watchlist.
    val isLoadingNewTitle = addingToWatchlistIds.contains(block.watchlistNoteId)

    // Selection is transient view state, reset when another watchlist note is shown.
    val selection = remember(watchlistNoteId) { WatchlistSelection() }

    // Each device keeps its own view order and open view.
    val deviceTableLayout = rememberDeviceTableLayout(block.id)
    // Both the order of the view tabs and the open view come from the per-device layout, not only
    // from the block.
    val orderedViews = block.viewsInOrderOf(deviceTableLayout)
    val activeView = block.openViewOn(deviceTableLayout)

    // Ids of titles added while this watchlist is shown, kept for highlighting them.
    val alienInsertedTitleIds = remember(watchlistNoteId) { mutableStateListOf<String>() }

    // Loaded title counts; reset when the open view or its load limit changes.
    val loadedCounts = remember(activeView.id, activeView.loadLimit) { mutableStateMapOf<String, Int>() }

    // Back is intercepted only while titles are being selected, and it just ends that selection.
    KmpBackHandler(selection.isSelecting) { selection.stop() }
    // Title selection ends on the board layout and while blocks are being selected.
    LaunchedEffect(activeView.layout, inSelectionMode) {
        if (activeView.layout == WatchlistView.BOARD || inSelectionMode) selection.stop()
    }
    // Prunes the selection to the titles the open view and search still show, so a title filtered
    // out, searched away or removed cannot stay selected. This uses shownIn rather than
    // takeLoaded, so titles hidden only by the load limit stay selected.
    LaunchedEffect(titles, activeView, searchText) {
        selection.keepOnly(titles.orEmpty().shownIn(activeView, searchText).map { it.id })
    }
    LaunchedEffect(isSearchOpen) {
        // Opening the field is the only case with work to do; closing needs no focus change.
        if (!isSearchOpen) return@LaunchedEffect
        // Waits one frame so the field, composed in the same pass that set isSearchOpen, is
        // attached before focus is requested. runCatching swallows any failure from requestFocus.
        withFrameNanos { }
        runCatching { searchFocusRequester.requestFocus() }
    }
    // Records the newly added id once, then clears it after the highlight time. If another id
    // arrives within 1200 ms, this effect is cancelled and restarted, so the earlier
    // forgetLastAddedTitle never runs and only the newest id is cleared.
    LaunchedEffect(lastAddedBlockId) {
        val addedId = lastAddedBlockId ?: return@LaunchedEffect
        if (addedId !in alienInsertedTitleIds) alienInsertedTitleIds.add(addedId)
        delay(NEW_TITLE_HIGHLIGHT_MILLIS)
        editor.forgetLastAddedTitle()
    }

    val clickSource = remember { MutableInteractionSource() }
    // The column is clickable only to toggle block selection. Outside selection mode a tap does
    // nothing.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            // While blocks are being selected, tapping the watchlist toggles its selection.
            // No indication, so the tap shows no ripple.
            .combinedClickable(
                interactionSource = clickSource,
                indication = null,
                onClick = {
                    if (inSelectionMode) onToggleSelection()
                },
            ),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        WatchlistHeader(
            block = block,
            inSelectionMode = inSelectionMode,
            onToggleSelection = onToggleSelection,
            onRename = { title -> editor.rename(block.id, title) },
        )

        // The toolbar is disabled during block selection. Its search icon shows as active from the
        // text, not from whether the field is open.
        WatchlistToolbar(
            block = block,
            views = orderedViews,
            openView = activeView,
            titles = allTitles,
            editor = editor,
            isEnabled = !inSelectionMode,
            isSearchActive = searchText.isNotBlank(),
            onSearchClick = {
                if (isSearchOpen) closeSearch() else isSearchOpen = true
            },
            onAddTitle = {
                runAfterKeyboardCloses {
                    // Deferred until the keyboard closes, which can happen after the search field
                    // or another input loses focus.
                    startAddingTitle()
                }
            },
            onDelete = onDelete,
            runAfterKeyboardCloses = runAfterKeyboardCloses,
        )

        // Filters the titles of the open view as you type.
        if (isSearchOpen) {
            // The text is bound to searchText, so each keystroke re-runs shownIn and the selection
            // pruning effect above.
            MovieSearchField(
                searchText,
                { searchText = it },
                ::closeSearch,
                {},
                modifier = Modifier
                    .focusRequester(searchFocusRequester)
                    .hidesEditorToolbarWhileFocused()
                    // Escape closes the search.
                    .onPreviewKeyEvent { event ->
                        val escapeWasPressed = event.key == Key.Escape && event.type == KeyEventType.KeyDown
                        // Only the key-down of Escape closes the search, so the matching key-up
                        // does not act a second time.
                        if (escapeWasPressed) closeSearch()
                        // Returning true consumes Escape so it does not reach parent handlers.
                        // Other keys pass through unchanged.
                        escapeWasPressed
                    },
                placeholder = stringResource(Res.string.movie_watchlist_search_placeholder),
            )
        }

        // Sort and filter chips for the open view.
        WatchlistFilterChips(
            block = block,
            openView = activeView,
            editor = editor,
            isEnabled = !inSelectionMode,
        )

        // Shown only while title selection is active. Each action ends the selection once it has
        // run.
        if (selection.isSelecting) {
            WatchlistSelectionBar(
                selectedCount = selection.selectedTitleIds.size,
                onRefresh = {
                    titles.orEmpty().filter { it.id in selection.selectedTitleIds }
                        .forEach { title -> title.details?.let { movieEditor.refreshDetails(title.id, it) } }
                    selection.stop()
                },
                onRemove = {
                    editor.removeTitles(block.watchlistNoteId, selection.selectedTitleIds)
                    selection.stop()
                },
                onClear = { selection.stop() },
            )
        }

        // The inline picker closes after one pick or on dismiss. It marks titles whose key is
        // already in the watchlist through alreadyAdded.
        if (isAddingTitle) {
            MovieSearchBox(
                search = editor::search,
                onPick = { result ->
                    editor.addTitle(block.watchlistNoteId, result)
                    isAddingTitle = false
                },
                focusNonce = addTitleFocusNonce,
                alreadyAdded = existingTitleIds,
                onDismiss = { isAddingTitle = false },
            )
        }
        // Search sheet for adding titles.
        MovieSearchSheet(
            visible = isSearchSheetOpen,
            search = editor::search,
            alreadyAdded = existingTitleIds,
            onPick = { result -> editor.addTitle(block.watchlistNoteId, result) },
            onDismiss = { isSearchSheetOpen = false },
        )

        AnimatedVisibility(
            visible = isLoadingNewTitle,
            enter = expandVertically(animationSpec = tween(TITLE_RESIZE_MILLIS)) + fadeIn(animationSpec = tween(TITLE_FADE_MILLIS)),
            exit = shrinkVertically(animationSpec = tween(TITLE_RESIZE_MILLIS)) + fadeOut(animationSpec = tween(TITLE_FADE_MILLIS)),
        ) {
        }

        // Provide the adder to the titles of this watchlist only.
        val adder = remember(existingTitleIds, isLoadingNewTitle, watchlistNoteId) {
            // The keys are compared by equality. existingTitleIds is a new HashSet each
            // recomposition, but a set with the same contents keeps the same adder, so consumers
            // recompose only when the keys or the loading flag really change.
            WatchlistAdder(
                titleKeysInWatchlist = existingTitleIds,
                isAdding = isLoadingNewTitle,
                add = { result -> editor.addTitle(block.watchlistNoteId, result) },
            )
        }
        // The adder is provided only around WatchlistContent, so only this watchlist's title cards
        // can read it.
        CompositionLocalProvider(LocalWatchlistAdder provides adder) {
        // Passes the whole UI state down. The loadedCounts map is shared, so load-more writes here
        // survive recomposition and are cleared with the map.
        WatchlistContent(
            block = block,
            view = activeView,
            loading = isLoadingNewTitle,
            editor = editor,
            movieEditor = movieEditor,
            selection = selection,
            alienInsertedTitleIds = alienInsertedTitleIds,
            inSelectionMode = inSelectionMode,
            onToggleSelection = onToggleSelection,
            loadedCounts = loadedCounts,
            runAfterKeyboardCloses = runAfterKeyboardCloses,
            titles = titles,
            searchText = searchText,
            isAddingTitle = isAddingTitle,
            lastAddedBlockId = lastAddedBlockId,
            addTitleFocusNonce = addTitleFocusNonce,
            isSearchSheetOpen = isSearchSheetOpen,
            isSearchOpen = isSearchOpen,
            onAddTitle = ::startAddingTitle,
            onClearSearch = ::closeSearch,
        )
        }
    }
}

@Composable
private fun WatchlistHeader(
    block: WatchlistBlock,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onRename: (String) -> Unit,
) {
    // Local copy of the title, keyed on block id, so typing shows at once instead of waiting for
    // the rename to come back from the editor.
    var titleText by remember(block.id) { mutableStateOf(block.title) }
    // Copies outside changes in only when they differ, so a rename echoed back with the same text
    // does not reset the field or move the cursor.
    LaunchedEffect(block.title) { if (block.title != titleText) titleText = block.title }
    val interaction = remember { MutableInteractionSource() }
    BasicTextField(
        value = titleText,
        onValueChange = { newTitle ->
            titleText = newTitle
            onRename(newTitle)
        },
        modifier = Modifier
            .combinedClickable(
                interactionSource = interaction,
                indication = null,
                // Long-press toggles selection everywhere except on desktop.
                onLongClick = if (isDesktopPlatform()) null else onToggleSelection,
                onClick = { if (inSelectionMode) onToggleSelection() },
            )
            .hidesEditorToolbarWhileFocused(),
        textStyle = MaterialTheme.typography.titleLarge.copy(color = MaterialTheme.colorScheme.onSurface),
        singleLine = true,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.secondary),
        decorationBox = { innerTextField ->
            Box(contentAlignment = Alignment.CenterStart) {
                // The untitled placeholder is drawn under innerTextField, so the cursor stays
                // visible over it.
                if (titleText.isEmpty()) {
                    Text(
                        text = stringResource(Res.string.common_untitled),
                        style = MaterialTheme.typography.titleLarge,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                innerTextField()
            }
        },
    )
}
/**
 * Renders a watchlist title card, or a [MovieTicketLoading] ticket while the editor marks
 * the title as loading. Titles without details render nothing.
 */
@Composable
private fun WatchlistTitle(
    title: MovieBlock,
    movieEditor: MovieBlockEditor,
    isNewlyAdded: Boolean,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onRemove: () -> Unit,
    selection: TitleCardSelection?,
    runAfterKeyboardCloses: (action: () -> Unit) -> Unit,
) {
    // Collected before the null-details return, so the loading set is read for every title,
    // including ones that then render nothing.
    val loadingBlockIds by movieEditor.loadingBlockIds.collectAsState()
    val details = title.details ?: return
    // A title the movie editor is loading shows a loading ticket instead of its card, even though
    // its details exist.
    if (title.id in loadingBlockIds) {
        MovieTicketLoading()
    } else {
        MovieTicketCard(
            block = title,
            details = details,
            movieEditor = movieEditor,
            inSelectionMode = inSelectionMode,
            onLongClick = onToggleSelection,
            onRemove = onRemove,
            showRemove = true,
            isNewlyAdded = isNewlyAdded,
            selection = selection,
            runAfterKeyboardCloses = runAfterKeyboardCloses,
        )
    }
}

// Clears the list-valued filter of the open view, keeping every other setting.
private fun clearedFilters(it: WatchlistViewSettings): WatchlistViewSettings =
    it.copy(filters = emptyList())

private fun loadedCountOfStatus(loadedCountOf: (String) -> Int, status: WatchStatus): Int =
    loadedCountOf(status.name)

private fun loadMoreOfStatus(onLoadMore: (String) -> Unit, status: WatchStatus) {
    onLoadMore(status.name)
}

// Content of a title's AnimatedVisibility in the title list.
@Composable
private fun AnimatedVisibilityScope.AnimatedTitleItem(
    title: MovieBlock,
    movieEditor: MovieBlockEditor,
    isNewlyAdded: Boolean,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    editor: WatchlistBlockEditor,
    block: WatchlistBlock,
    titleSelection: WatchlistSelection,
    titleIdsUpToLimit: List<String>,
    runAfterKeyboardCloses: (action: () -> Unit) -> Unit,
) {
    // onRemove is remembered with editor, block and title as keys, so the card gets the same
    // lambda across recompositions until one of them changes. The selection gets the ids visible
    // under the load limit, not all shown titles.
    WatchlistTitle(
        title = title,
        movieEditor = movieEditor,
        isNewlyAdded = isNewlyAdded,
        inSelectionMode = inSelectionMode,
        onToggleSelection = onToggleSelection,
        onRemove = remember(editor, block, title) {
            { editor.removeTitle(block.watchlistNoteId, title.id) }
        },
        // No per-title selection while multi-select is active.
        selection = if (inSelectionMode) null else titleSelection.forTitle(title.id, titleIdsUpToLimit),
        runAfterKeyboardCloses = runAfterKeyboardCloses,
    )
}

// --- Header ---

private fun renamed(
    titleText: MutableState<String>,
    onRename: (String) -> Unit,
    newTitle: String,
) {
    titleText.value = newTitle
    onRename(newTitle)
}

// Shows the default watchlist name as a placeholder while the title field is empty.
@Composable
private fun HeaderDecoration(
    titleText: MutableState<String>,
    innerTextField: @Composable () -> Unit,
) {
    if (titleText.value.isEmpty()) {
        Text(
            stringResource(Res.string.editor_block_watchlist),
            color = MaterialTheme.colorScheme.outline,
            style = MaterialTheme.typography.titleLarge,
        )
    }
    innerTextField()
}

// Lays out the watchlist titles in the open view and adds the load-more control.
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
    lastAddedBlockId: String?,
    titleIdsAddedHere: List<String>,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    loadedCountOf: (String) -> Int,
    onLoadMore: (String) -> Unit,
    onAddTitle: () -> Unit,
    onClearSearch: () -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    val all = titles.orEmpty()
    // shown is every title passing the view's filters and the search. visibleTitles trims it to
    // the loaded "all" count plus titleIdsAddedHere, and only the list and gallery use it.
    val shown = all.shownIn(openView, searchText)
    val visibleTitles = shown.takeLoaded(loadedCountOf("all"), titleIdsAddedHere)
    val visibleIds = visibleTitles.map { it.id }

    when {
        // Still loading: render nothing.
        titles == null -> Unit

        // Empty watchlist: invite the first title, unless one is already being added.
        all.isEmpty() && !isAddingTitle -> WatchlistEmptyState(
            onAddTitle = onAddTitle,
        )

        // The search text has no match.
        shown.isEmpty() && all.isNotEmpty() && searchText.isNotBlank() -> WatchlistNoMatches(
            message = stringResource(
                Res.string.movie_watchlist_no_titles_match_search,
                searchText.trim(),
            ),
            clearLabel = stringResource(Res.string.movie_watchlist_clear_search),
            onClear = onClearSearch,
        )

        // The view's filters hide every title; offer a one-tap reset.
        shown.isEmpty() && all.isNotEmpty() -> {
            val filterResetTitle = stringResource(Res.string.movie_watchlist_no_titles_match_filters)
            val filterResetAction = stringResource(Res.string.movie_watchlist_clear_filters)
            // Kept stable per editor, block and view. The reset replaces only the filters list
            // through clearedFilters and leaves sort and layout as they are.
            val onClearFilters = remember(
                editor, block, openView,
            ) {
                { editor.changeView(block.id, openView.id, ::clearedFilters) }
            }
            WatchlistNoMatches(
                message = filterResetTitle,
                clearLabel = filterResetAction,
                onClear = onClearFilters,
            )
        }

        // The board: one column per status.
        openView.layout == WatchlistView.BOARD -> {
            // Adapts the board's per-status callbacks to the shared string keys by status name, so
            // board columns and the "all" count share one loadedCounts map. The key is the
            // loadedCountOf instance, which WatchlistContent keeps stable.
            val loadedInBoardStatus = remember(loadedCountOf) {
                { status: WatchStatus -> loadedCountOf(status.name) }
            }
            val onLoadMoreOfBoardStatus = remember(onLoadMore) {
                { status: WatchStatus -> onLoadMore(status.name) }
            }
            // The board takes every shown title and limits each status column on its own, not with
            // the "all" count.
            WatchlistBoard(
                titles = shown,
                statuses = openView.boardStatuses(),
                movieEditor = movieEditor,
                inSelectionMode = inSelectionMode,
                onToggleSelection = onToggleSelection,
                loadedCountOf = loadedInBoardStatus,
                onLoadMore = onLoadMoreOfBoardStatus,
                alwaysShownTitleIds = titleIdsAddedHere,
            )
        }

        // The gallery view.
        openView.layout == WatchlistView.GALLERY -> WatchlistGallery(
            titles = visibleTitles,
            movieEditor = movieEditor,
            inSelectionMode = inSelectionMode,
            onToggleSelection = onToggleSelection,
            titleSelection = titleSelection,
        )

        else -> visibleTitles.forEach { watchlistTitle ->
            key(watchlistTitle.id) {
                // A title just added expands in; existing titles start visible and don't animate.
                val isNewlyAdded = watchlistTitle.id == lastAddedBlockId
                // Evaluated once per id while the row stays composed. Only a row first composed
                // while its id equals lastAddedBlockId starts hidden and expands in; later changes
                // to lastAddedBlockId do not restart it.
                val justAppeared = remember {
                    MutableTransitionState(!isNewlyAdded).apply { targetState = true }
                }
                AnimatedVisibility(
                    visibleState = justAppeared,
                    enter = expandVertically(
                        animationSpec = tween(TITLE_RESIZE_MILLIS),
                    ) + fadeIn(animationSpec = tween(TITLE_FADE_MILLIS, delayMillis = TITLE_FADE_DELAY_MILLIS)),
                ) {
                    AnimatedTitleItem(
                        title = watchlistTitle,
                        movieEditor = movieEditor,
                        isNewlyAdded = isNewlyAdded,
                        inSelectionMode = inSelectionMode,
                        onToggleSelection = onToggleSelection,
                        editor = editor,
                        block = block,
                        titleSelection = titleSelection,
                        titleIdsUpToLimit = visibleIds,
                        runAfterKeyboardCloses = runAfterKeyboardCloses,
                    )
                }
            }
        }
    }

    // The board loads more per status; other layouts get one control when the limit hides titles.
    if (openView.layout != WatchlistView.BOARD && visibleTitles.size < shown.size) {
        // Shown only when the limit hides titles: if 30 titles pass the filters and 20 are
        // visible, one tap calls onLoadMore("all") for the list or gallery.
        val loadMoreOfWatchlist = remember(onLoadMore) { { onLoadMore("all") } }
        LoadMoreButton(onClick = loadMoreOfWatchlist)
    }
}

/**
 * The whole bordered box is the tap target for adding the first title.
 */
@Composable
private fun WatchlistEmptyState(
    onAddTitle: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(defaultBlockShape)
            .fendatoBorder(defaultBlockShape)
            .clickable(onClick = onAddTitle)
            .padding(horizontal = 16.dp, vertical = 28.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(Res.string.movie_watchlist_no_titles_yet),
            color = MaterialTheme.colorScheme.outline,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
        Text(
            text = stringResource(Res.string.movie_watchlist_empty_hint),
            color = MaterialTheme.colorScheme.outline,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * Shared by the search and filter no-match states. Only the message and what the chip clears
 * differ.
 */
@Composable
private fun WatchlistNoMatches(
    message: String,
    clearLabel: String,
    onClear: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(defaultBlockShape)
            .fendatoBorder(defaultBlockShape)
            .padding(horizontal = 16.dp, vertical = 28.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = message,
            color = MaterialTheme.colorScheme.outline,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyLarge,
        )
        MovieChip(label = clearLabel, onClick = onClear)
    }
}

/**
 * The titles of the open view below the toolbar, with the counts loaded so far kept per group in
 * [loadedCounts].
 */
@Composable
private fun WatchlistContent(
    block: WatchlistBlock,
    view: WatchlistViewSettings,
    loading: Boolean,
    editor: WatchlistBlockEditor,
    movieEditor: MovieBlockEditor,
    selection: WatchlistSelection,
    alienInsertedTitleIds: List<String>,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    loadedCounts: SnapshotStateMap<String, Int>,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
    titles: List<MovieBlock>?,
    searchText: String,
    isAddingTitle: Boolean,
    lastAddedBlockId: String?,
    addTitleFocusNonce: String?,
    isSearchSheetOpen: Boolean,
    isSearchOpen: Boolean,
    onAddTitle: () -> Unit,
    onClearSearch: () -> Unit,
) {
    // Each load-count object is remembered on the map and the view, so WatchlistTitles gets the
    // same instance across recompositions and its own remembered board adapters and load-more
    // lambda are not rebuilt. loadedCounts itself is replaced when the view id or load limit
    // changes, which also rebuilds these.
    WatchlistTitles(
        block = block,
        openView = view,
        titles = titles,
        searchText = searchText,
        // A title being added counts as adding, so the empty state does not flash meanwhile.
        isAddingTitle = isAddingTitle || loading,
        editor = editor,
        movieEditor = movieEditor,
        titleSelection = selection,
        lastAddedBlockId = lastAddedBlockId,
        titleIdsAddedHere = alienInsertedTitleIds,
        inSelectionMode = inSelectionMode,
        onToggleSelection = onToggleSelection,
        loadedCountOf = remember(loadedCounts, view) { LoadedTitleCountRef(loadedCounts, view) },
        onLoadMore = remember(loadedCounts, view) { LoadMoreTitlesRef(loadedCounts, view) },
        onAddTitle = onAddTitle,
        onClearSearch = onClearSearch,
        runAfterKeyboardCloses = runAfterKeyboardCloses,
    )
}
