package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.Composable
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistViewSettings
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_watchlist_sort
import org.jetbrains.compose.resources.stringResource

// Dropdown menu for choosing how the watchlist block's open view is sorted.
@Composable
private fun WatchlistSortMenu(
    expanded: Boolean,
    block: WatchlistBlock,
    openView: WatchlistViewSettings,
    editor: WatchlistBlockEditor,
    onDismiss: () -> Unit,
) {
    // The menu's lambda receiver and its close callback are both handed to sortMenuContent, which
    // builds the sort entries for this block's open view.
    MovieMenu(expanded, stringResource(Res.string.movie_watchlist_sort), onDismiss) { close ->
        sortMenuContent(openView, editor, block, this, close)
    }
}
