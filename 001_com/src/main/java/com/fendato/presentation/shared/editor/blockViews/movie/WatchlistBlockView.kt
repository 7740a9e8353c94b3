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

/**
 * How long a newly added title stays the editor's last added id.
 */
private const val NEW_TITLE_HIGHLIGHT_MILLIS = 1200L
private const val TITLE_RESIZE_MILLIS = 260
private const val TITLE_FADE_MILLIS = 220
private const val TITLE_FADE_DELAY_MILLIS = 80
private const val ALL_TITLES_GROUP = "all"

@Composable
fun WatchlistBlockView(
    block: WatchlistBlock,
    editor: WatchlistBlockEditor?,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onDelete: () -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit = { it() },
) {
    // With no editor nothing is drawn.
    editor ?: return
    // Keep this block pinned in its container while it is composed.
    val container = LocalPinnableContainer.current
    DisposableEffect(container) {
        // The container is null outside a pinning layout, so nothing is pinned there; the pin is
        // released on dispose or when the container changes.
        val handle = container?.pin()
        onDispose { handle?.release() }
    }

    val watchlistNoteId = block.watchlistNoteId
    val titles by remember(watchlistNoteId) { editor.titlesOf(block.watchlistNoteId) }
        .collectAsState(initial = null)
    // titles stays null until the flow first emits; until then the watchlist is treated as empty.
    val allTitles = titles.orEmpty()
    // Keys of the titles already in this watchlist.
    val existingTitleIds = allTitles.mapNotNullTo(HashSet()) { it.titleKey() }
    val addingToWatchlistIds by editor.addingToWatchlistIds.collectAsState()
    val lastAddedBlockId by editor.lastAddedBlockId.collectAsState()
    val movieEditor = remember(watchlistNoteId) { editor.movieEditorFor(block.watchlistNoteId) }

    var isAddingTitle by remember { mutableStateOf(false) }
    var isSearchSheetOpen by remember { mutableStateOf(false) }
    var addTitleFocusNonce by remember { mutableStateOf<String?>(null) }
    var isSearchOpen by remember { mutableStateOf(false) }
    var searchText by remember { mutableStateOf("") }
    val searchFocusRequester = remember { FocusRequester() }

    // Closes the search field and clears its text.
    fun closeSearch() {
        isSearchOpen = false
        searchText = ""
    }

    // Leaves block selection and opens the add-title search.
    fun startAddingTitle() {
        // Leaves block selection first, so the watchlist is no longer in the block-selection state
        // when the box opens.
        if (inSelectionMode) onToggleSelection()
        isSearchSheetOpen = false
        isAddingTitle = true
        // A fresh random value on every call, so the add-title box is asked to take focus again
        // even when it is already open.
        addTitleFocusNonce = Random.nextLong().toString()
    }

    // True while a title is being added to this watchlist.
    val isLoadingNewTitle = addingToWatchlistIds.contains(block.watchlistNoteId)

    // Selection is transient view state, reset when another watchlist note is shown.
    val selection = remember(watchlistNoteId) { WatchlistSelection() }

    // Each device keeps its own view order and open view.
    val deviceTableLayout = rememberDeviceTableLayout(block.id)
    val orderedViews = block.viewsInOrderOf(deviceTableLayout)
    val activeView = block.openViewOn(deviceTableLayout)

    // Ids of titles added while this watchlist is shown, kept for highlighting them.
    val alienInsertedTitleIds = remember(watchlistNoteId) { mutableStateListOf<String>() }

    // Loaded title counts; reset when the open view or its load limit changes.
    val loadedCounts = remember(activeView.id, activeView.loadLimit) { mutableStateMapOf<String, Int>() }

    // Back is taken only while titles are being selected.
    KmpBackHandler(selection.isSelecting) { selection.stop() }
    // Title selection ends on the board layout and while blocks are being selected.
    LaunchedEffect(activeView.layout, inSelectionMode) {
        // Ends title selection when switching to the board layout or entering block selection.
        if (activeView.layout == WatchlistView.BOARD || inSelectionMode) selection.stop()
    }
    LaunchedEffect(titles, activeView, searchText) {
        // Drops selected ids that the current view and search text no longer show, so bulk actions
        // only act on visible titles.
        selection.keepOnly(titles.orEmpty().shownIn(activeView, searchText).map { it.id })
    }
    LaunchedEffect(isSearchOpen) {
        if (!isSearchOpen) return@LaunchedEffect
        // Waits one frame so the search field, composed in the same pass that set isSearchOpen, is
        // attached before focus is asked for.
        withFrameNanos { }
        // requestFocus throws if the requester is not attached yet; a failure here only leaves the
        // field unfocused.
        runCatching { searchFocusRequester.requestFocus() }
    }
    // A new id restarts this effect, which cancels the pending delay, so only the latest id gets
    // cleared by forgetLastAddedTitle.
    LaunchedEffect(lastAddedBlockId) {
        val addedId = lastAddedBlockId ?: return@LaunchedEffect
        // The id is added once and stays in the list after the editor forgets it, until another
        // watchlist note is shown.
        if (addedId !in alienInsertedTitleIds) alienInsertedTitleIds.add(addedId)
        // After 1200 ms the editor's last added id is cleared; the highlight list keeps its copy.
        delay(NEW_TITLE_HIGHLIGHT_MILLIS)
        editor.forgetLastAddedTitle()
    }

    val clickSource = remember { MutableInteractionSource() }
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
            onSearchAndAdd = { query -> editor.onHeaderSearch(block, query) },
        )

        WatchlistToolbar(
            block = block,
            orderedViews = orderedViews,
            activeView = activeView,
            titles = allTitles,
            editor = editor,
            fillWidth = !inSelectionMode,
            hasSearch = searchText.isNotBlank(),
            onToggleSearch = {
                if (isSearchOpen) closeSearch() else isSearchOpen = true
            },
            onAddTitle = {
                runAfterKeyboardCloses {
                    // Runs only after the keyboard has closed.
                    startAddingTitle()
                }
            },
            onDelete = onDelete,
            runAfterKeyboardCloses = runAfterKeyboardCloses,
        )

        // Filters the titles of the open view as you type.
        if (isSearchOpen) {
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
                        // Only a key-down of Escape closes the search; returning true consumes it
                        // so it goes no further, and other keys pass through.
                        if (escapeWasPressed) closeSearch()
                        escapeWasPressed
                    },
                placeholder = stringResource(Res.string.movie_watchlist_search_placeholder),
            )
        }

        // Sort and filter chips for the open view.
        WatchlistFilterChips(
            block = block,
            view = activeView,
            editor = editor,
            fillWidth = !inSelectionMode,
        )

        if (selection.isSelecting) {
            WatchlistSelectionBar(
                count = selection.selectedTitleIds.size,
                onAddToNote = {
                    movieEditor.addToNote(titles.orEmpty().filter { it.id in selection.selectedTitleIds })
                },
                onDelete = {
                    editor.removeTitles(block.watchlistNoteId, selection.selectedTitleIds)
                    selection.stop()
                },
                onCancel = { selection.stop() },
            )
        }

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
            // existingTitleIds is a new HashSet each pass, but remember compares keys by equality,
            // so the adder is rebuilt only when the set of keys, the loading state or the note
            // changes.
            WatchlistAdder(
                existingIds = existingTitleIds,
                isLoading = isLoadingNewTitle,
                onAdd = { result -> editor.addTitle(block.watchlistNoteId, result) },
            )
        }
        // Only the content below sees this adder.
        CompositionLocalProvider(LocalWatchlistAdder provides adder) {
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
        )
        }
    }
}
