package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember

import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.WatchStatus
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistView
import com.fendato.domain.model.WatchlistViewSettings
import com.fendato.domain.movie.boardStatuses
import com.fendato.domain.movie.shownIn
import com.fendato.domain.movie.takeLoaded
import com.fendato.presentation.shared.components.LoadMoreButton

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_watchlist_clear_filters
import fendato.shared.generated.resources.movie_watchlist_clear_search
import fendato.shared.generated.resources.movie_watchlist_no_titles_match_filters
import fendato.shared.generated.resources.movie_watchlist_no_titles_match_search

import org.jetbrains.compose.resources.stringResource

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
    // A null list is treated as empty so the derived lists exist while loading. The first branch
    // still renders nothing then.
    val all = titles.orEmpty()
    val shown = all.shownIn(openView, searchText)
    // The flat and gallery layouts share one loaded count stored under "all". Board columns use
    // each status name instead.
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
            // Reached only with blank search text, so an unmatched search takes precedence over
            // this filter message.
            val filterResetTitle = stringResource(Res.string.movie_watchlist_no_titles_match_filters)
            val filterResetAction = stringResource(Res.string.movie_watchlist_clear_filters)
            // Rebuilt when the editor, block or open view changes, so the reset always targets the
            // view now open.
            val onClearFilters = remember(
                editor, block, openView,
            ) {
                { editor.changeView(block.id, openView.id, WatchlistViewSettings::viewSettingsUpdate) }
            }
            WatchlistNoMatches(
                message = filterResetTitle,
                clearLabel = filterResetAction,
                onClear = onClearFilters,
            )
        }

        // The board: one column per status.
        openView.layout == WatchlistView.BOARD -> {
            // Board column counts and load-more calls are keyed by the status name. Both lambdas
            // keep their identity until the callback they wrap changes.
            val loadedInBoardStatus = remember(loadedCountOf) {
                { status: WatchStatus -> loadedCountOf(status.name) }
            }
            val onLoadMoreOfBoardStatus = remember(onLoadMore) {
                { status: WatchStatus -> onLoadMore(status.name) }
            }
            // The board gets the full filtered list, not visibleTitles, because it applies a
            // separate loaded limit to each status column.
            WatchlistBoard(
                titles = shown,
                statuses = openView.boardStatuses(),
                editor = movieEditor,
                selectionMode = inSelectionMode,
                onToggleSelection = onToggleSelection,
                loadedInStatus = loadedInBoardStatus,
                onLoadMoreOfStatus = onLoadMoreOfBoardStatus,
                titleIdsAddedHere = titleIdsAddedHere,
            )
        }

        // The gallery view.
        openView.layout == WatchlistView.GALLERY -> WatchlistGallery(
            titles = visibleTitles,
            editor = movieEditor,
            selectionMode = inSelectionMode,
            onToggleSelection = onToggleSelection,
            selection = titleSelection,
        )

        else -> visibleTitles.forEach { watchlistTitle ->
            key(watchlistTitle.id) {
                // A title just added expands in; existing titles start visible and don't animate.
                val isNewlyAdded = watchlistTitle.id == lastAddedBlockId
                // Remembered inside key(id), so each title keeps its transition state across
                // recompositions. A new title starts hidden and animates to visible. Others start
                // at the target and never animate. A later change to lastAddedBlockId does not
                // reset it.
                val justAppeared = remember {
                    MutableTransitionState(!isNewlyAdded).apply { targetState = true }
                }
                AnimatedVisibility(
                    visibleState = justAppeared,
                    enter = expandVertically(
                        animationSpec = tween(260),
                    ) + fadeIn(animationSpec = tween(220, delayMillis = 80)),
                ) {
                    titleEntry(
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
        // The "all" key must match the one read for visibleTitles, so a tap raises the same limit.
        // The button never shows when nothing matches or while loading, since shown is then empty.
        val loadMoreOfWatchlist = remember(onLoadMore) { { onLoadMore("all") } }
        LoadMoreButton(onClick = loadMoreOfWatchlist)
    }
}
