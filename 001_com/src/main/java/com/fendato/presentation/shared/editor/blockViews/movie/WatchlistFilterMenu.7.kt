/*
 * Builds the filter section of a watchlist view's menu from the open view's filter list. With no
 * filters, it shows the field choices inline. Otherwise it shows one editor per filter, then a
 * divider and an "add filter" layer. Each pick, change or removal goes to addFilter, changeFilter
 * or changeFilters, along with the same editor, block and open view.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistViewSettings
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_watchlist_add_filter
import fendato.shared.generated.resources.movie_watchlist_filter_by
import org.jetbrains.compose.resources.stringResource

// closeLayerAnd is passed in by the menu but is not used here.
@Composable
internal fun ColumnScope.WatchlistFilterMenuContent(
    block: WatchlistBlock,
    openView: WatchlistViewSettings,
    editor: WatchlistBlockEditor,
    titles: List<String>,
    closeLayerAnd: (() -> Unit) -> Unit,
) {
    // With an empty list the first filter is added with one pick, with no extra layer to open.
    if (openView.filters.isEmpty()) {
        MovieMenuSectionLabel(stringResource(Res.string.movie_watchlist_filter_by))
        WatchlistFilterFieldChoices(
            onPick = { field ->
                addFilter(editor, block, openView, field)
            },
        )
    } else {
        // Keying by filter id keeps each editor's Compose state tied to its own filter when
        // another filter is removed.
        openView.filters.forEachIndexed { index, filter ->
            key(filter.id) {
                // Dividers go only between editors, never above the first.
                if (index > 0) MovieMenuDivider()
                MovieMenuSectionLabel(filter.field.displayName())
                WatchlistFilterEditor(
                    filter,
                    titles,
                    { change -> changeFilter(filter, editor, block, openView, change) },
                    {
                        // Removal keeps every filter whose id differs from this one.
                        changeFilters(editor, block, openView) { filters ->
                            filters.filter { it.id != filter.id }
                        }
                    },
                )
            }
        }
        MovieMenuDivider()
        MovieMenuLayer(
            label = stringResource(Res.string.movie_watchlist_add_filter),
            leading = MovieMenuIcons.Add,
        ) { closeAnd ->
            WatchlistFilterFieldChoices(
                onPick = { field ->
                    closeAnd {
                        // The add is wrapped in the closeAnd callback that MovieMenuLayer supplies
                        // to its content.
                        addFilter(editor, block, openView, field)
                    }
                },
            )
        }
    }
}
