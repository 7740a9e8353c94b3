/*
 * Renders an editor block for a watchlist, with a section label and add action, a search and
 * status filter bar, the list of titles, a notes panel, and a suggestions sheet while a title is
 * being added. Data comes from a WatchlistViewModel that Koin resolves with the block id; its
 * flows are collected as Compose state. Two local flags control the block. isAddingTitle opens the
 * sheet, and titleAdded puts the label into its success state. The view model's last-added id
 * closes the sheet. Tapping a title pushes a block editor screen, while note edits go straight to
 * the caller through onUpdateNote.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import com.fendato.domain.model.MovieBlock
import com.fendato.presentation.shared.components.fendatoBorder
import com.fendato.presentation.shared.editor.defaultBlockShape
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.block_action_added
import fendato.shared.generated.resources.movie_watchlist_add_title
import fendato.shared.generated.resources.movie_watchlist_clear_filters
import fendato.shared.generated.resources.movie_watchlist_empty_hint
import fendato.shared.generated.resources.movie_watchlist_no_filter_results
import fendato.shared.generated.resources.movie_watchlist_no_titles_yet
import fendato.shared.generated.resources.movie_watchlist_section_notes
import fendato.shared.generated.resources.movie_watchlist_section_notes_placeholder
import fendato.shared.generated.resources.movie_watchlist_section_titles
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

@Composable
internal fun WatchlistBlockView(
    block: MovieBlock.Watchlist,
    note: MovieBlock.WatchlistNote?,
    onUpdateNote: (String) -> Unit,
) {
    // currentOrThrow throws when no Voyager navigator is provided, so this view must be composed
    // inside a Navigator.
    val navigator = LocalNavigator.currentOrThrow
    // The block id is passed as the injection parameter, so the view model is built for this
    // particular watchlist block.
    val watchlistViewModel = koinInject<WatchlistViewModel>(parameters = { parametersOf(block.id) })
    val state by watchlistViewModel.state.collectAsState()
    // titles is the full list, while state.filteredTitles is the subset left after the search
    // query and status filter; the bar shows both counts.
    val titles by watchlistViewModel.watchlistTitles.collectAsState()
    val addingToWatchlistIds by watchlistViewModel.addingToWatchlistIds.collectAsState()
    val lastAddedBlockId by watchlistViewModel.lastAddedBlockId.collectAsState()
    // These flags live only in composition. They reset if the block leaves and re-enters
    // composition.
    var isAddingTitle by remember { mutableStateOf(false) }
    // titleAdded stays true until the user taps the add action again, which clears it before
    // reopening the sheet.
    var titleAdded by remember { mutableStateOf(false) }
    val addedLabel = stringResource(Res.string.block_action_added)
    // Keyed on the id, so the effect reruns only when the value changes. A second add reporting
    // the same non-null id would not run it again.
    LaunchedEffect(lastAddedBlockId) {
        if (lastAddedBlockId != null) {
            isAddingTitle = false
            titleAdded = true
            // The success flag is already set locally before the view model is told the add was
            // seen.
            watchlistViewModel.onAddedAcknowledged()
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // After a completed add the label shows the Success state with the "added" text;
        // otherwise it stays Idle.
        MovieBlockLabel(
            label = stringResource(Res.string.movie_watchlist_section_titles),
            action = stringResource(Res.string.movie_watchlist_add_title),
            operationState = if (titleAdded) BlockOperationState.Success else BlockOperationState.Idle,
            onAction = {
                titleAdded = false
                isAddingTitle = true
            },
            actionSuccessText = addedLabel
        )
        // ── Search bar ────────────────────────────────────────────────────────
        WatchlistSearchBar(
            query = state.searchQuery,
            onQueryChange = watchlistViewModel::onSearchQueryChanged,
            filter = state.statusFilter,
            onFilterChange = watchlistViewModel::onStatusFilterChanged,
            totalCount = titles.size,
            filteredCount = state.filteredTitles.size,
        )

        // ── Titles list ───────────────────────────────────────────────────────
        when {
            // Order matters: an empty watchlist shows the empty state, not the no-matches view.
            // For example, 5 titles with 0 filtered reach the second branch and offer to clear the
            // filters, while 0 titles never get there.
            titles.isEmpty() -> WatchlistEmptyState(
                onAddTitle = {
                    isAddingTitle = true
                }
            )
            // Clearing the filters goes through the view model, which rebuilds filteredTitles.
            // Each remaining title opens the editor as a "movie_title" block under the view
            // model's page.
            state.filteredTitles.isEmpty() -> WatchlistNoMatches(
                message = stringResource(Res.string.movie_watchlist_no_filter_results),
                clearLabel = stringResource(Res.string.movie_watchlist_clear_filters),
                onClear = watchlistViewModel::onClearFilters,
            )
            else -> state.filteredTitles.forEach { title ->
                WatchlistEntryRow(
                    block = title,
                    onClick = {
                        navigator.push(
                            BlockEditorDestination(
                                blockId = title.id,
                                blockType = "movie_title",
                                parentPageId = watchlistViewModel.getPageId(),
                            )
                        )
                    }
                )
            }
        }

        MoviePanel(title = stringResource(Res.string.movie_watchlist_section_notes)) {
            // A missing note shows as empty text. Edits are passed up through onUpdateNote and not
            // stored here.
            MovieNoteField(
                value = note?.content.orEmpty(),
                placeholder = stringResource(Res.string.movie_watchlist_section_notes_placeholder),
                onValueChange = onUpdateNote
            )
        }
    }

    // The sheet is composed after the Column, outside its layout. Dismissing it clears only
    // isAddingTitle and leaves titleAdded unchanged.
    if (isAddingTitle) {
        AddWatchlistSuggestionsSheet(
            titles = titles,
            addingToWatchlistIds = addingToWatchlistIds,
            onDismissRequest = { isAddingTitle = false },
            onAddSuggestion = watchlistViewModel::onAddSuggestion,
        )
    }

}
