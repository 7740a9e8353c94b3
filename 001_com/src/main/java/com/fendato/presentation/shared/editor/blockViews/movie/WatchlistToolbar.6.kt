package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistViewSettings
import com.fendato.domain.model.watchlistLoadLimitChoices
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.arrow_down
import fendato.shared.generated.resources.movie_watchlist_delete_watchlist
import fendato.shared.generated.resources.movie_watchlist_load_limit
import fendato.shared.generated.resources.movie_watchlist_search
import fendato.shared.generated.resources.movie_watchlist_titles_count
import fendato.shared.generated.resources.search
import fendato.shared.generated.resources.trash
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

// Search toggle shown in the watchlist header.
@Composable
internal fun SearchButton(
    isSearchActive: Boolean,
    isEnabled: Boolean,
    onSearchClick: () -> Unit
) {
    WatchlistHeaderButton(
        label = stringResource(Res.string.movie_watchlist_search),
        icon = Res.drawable.search,
        isActive = isSearchActive,
        isEnabled = isEnabled,
        onClick = onSearchClick
    )
}

// Menu content: a load-limit sub-layer followed by the delete option.
@Composable
internal fun ColumnScope.watchlistMenu(
    openView: WatchlistViewSettings,
    block: WatchlistBlock,
    editor: WatchlistBlockEditor,
    onDelete: () -> Unit,
    closeAnd: (() -> Unit) -> Unit,
) {
    // The plural resource takes the limit twice: once to pick the plural form and once as the
    // number shown. The trailing text always reflects the open view's current limit.
    MovieMenuLayer(
        label = stringResource(Res.string.movie_watchlist_load_limit),
        labelContent = {
            MovieMenuOption(
                label = stringResource(Res.string.movie_watchlist_load_limit),
                onClick = it,
                icon = Res.drawable.arrow_down,
                trailingText = pluralStringResource(
                    Res.plurals.movie_watchlist_titles_count,
                    openView.loadLimit,
                    openView.loadLimit,
                ),
            )
        },
    ) { closeLayer ->
        watchlistLoadLimitChoices.forEach { loadLimit ->
            MovieMenuOption(
                label = pluralStringResource(
                    Res.plurals.movie_watchlist_titles_count,
                    loadLimit,
                    loadLimit,
                ),
                onClick = {
                    closeLayer {
                        // Only loadLimit is replaced through copy, so the view's other settings
                        // carry over. The change is addressed by both block id and view id and
                        // runs inside closeLayer's callback rather than directly.
                        editor.changeView(block.id, openView.id) { viewSettings ->
                            viewSettings.copy(loadLimit = loadLimit)
                        }
                    }
                },
                isSelected = openView.loadLimit == loadLimit,
            )
        }
    }

    val deleteLabel =stringResource(Res.string.movie_watchlist_delete_watchlist)
    // onDelete is passed to closeAnd rather than called directly, just as load-limit changes go
    // through closeLayer.
    MovieMenuOption(
        label = deleteLabel,
        onClick = { closeAnd(onDelete) },
        icon = Res.drawable.trash,
        iconTint = MaterialTheme.colorScheme.error,
    )
}
