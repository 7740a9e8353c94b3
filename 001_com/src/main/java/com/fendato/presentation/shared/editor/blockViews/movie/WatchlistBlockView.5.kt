package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.WatchStatus
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistViewSettings
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_block_watchlist
import org.jetbrains.compose.resources.stringResource

// Clears the list-valued filter of the open view, keeping every other setting.
private fun clearedFilters(it: WatchlistViewSettings): WatchlistViewSettings =
    it.copy(filters = emptyList())

/**
 * Counts are looked up by the status enum's name, so the keys must match the ones that
 * loadMoreOfStatus passes on.
 */
private fun loadedCountOfStatus(loadedCountOf: (String) -> Int, status: WatchStatus): Int =
    loadedCountOf(status.name)

/**
 * Passes the same name key that loadedCountOfStatus reads.
 */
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
    // The field's own state is updated before onRename so both hold the same text.
    titleText.value = newTitle
    onRename(newTitle)
}

// Shows the default watchlist name as a placeholder while the title field is empty.
@Composable
private fun HeaderDecoration(
    titleText: MutableState<String>,
    innerTextField: @Composable () -> Unit,
) {
    // Only a truly empty string shows the placeholder; whitespace counts as text.
    if (titleText.value.isEmpty()) {
        Text(
            stringResource(Res.string.editor_block_watchlist),
            color = MaterialTheme.colorScheme.outline,
            style = MaterialTheme.typography.titleLarge,
        )
    }
    // Called in every case, including under the placeholder, since the text field's input area is
    // drawn only through innerTextField.
    innerTextField()
}
