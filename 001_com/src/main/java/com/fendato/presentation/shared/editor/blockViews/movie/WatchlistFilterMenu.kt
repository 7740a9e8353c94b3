package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistFilter
import com.fendato.domain.model.WatchlistFilterField
import com.fendato.domain.model.WatchlistViewSettings
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_watchlist_filter
import org.jetbrains.compose.resources.stringResource

private val FilterValueShape = RoundedCornerShape(12.dp)

private const val TMDB_HIGHEST_RATING = 10.0

@Composable
fun WatchlistFilterMenu(
    expanded: Boolean,
    block: WatchlistBlock,
    openView: WatchlistViewSettings,
    titles: List<MovieBlock>,
    editor: WatchlistBlockEditor,
    onDismiss: () -> Unit,
) {
    MovieMenu(
        expanded,
        stringResource(Res.string.movie_watchlist_filter),
        onDismiss,
    ) { _ ->
        openView.filters.forEach { filter ->
            WatchlistFilterEditor(
                filter = filter,
                titles = titles,
                onChange = { update -> editor.updateFilter(block, openView, filter, update) },
                onRemove = { editor.removeFilter(block, openView, filter) },
            )
        }
        // Add choices are listed below the open view's current filters.
        WatchlistFilterFieldChoices { field -> editor.addFilter(block, openView, field) }
    }
}

/** One menu option per filter field; picking one hands the field to [onPick]. */
@Composable
private fun WatchlistFilterFieldChoices(onPick: (WatchlistFilterField) -> Unit) {
    WatchlistFilterField.entries.forEach { field ->
        val label = field.displayName()
        // Keyed on onPick and field, so each option keeps the same click lambda across
        // recompositions and builds a new one only when either changes.
        val onClick = remember(onPick, field) { { onPick(field) } }
        MovieMenuOption(label, onClick)
    }
}

/**
 * onChange takes a transform of the filter rather than a finished value; the caller passes it to
 * the editor together with this filter.
 */
@Composable
private fun WatchlistFilterEditor(
    filter: WatchlistFilter,
    titles: List<MovieBlock>,
    onChange: ((WatchlistFilter) -> WatchlistFilter) -> Unit,
    onRemove: () -> Unit,
) {
    MovieMenuContent {
        WatchlistFilterValueInput(filter, titles, onChange)
        // Tapping the option labelled with the filter's field removes this filter.
        MovieMenuOption(filter.field.displayName(), onRemove)
    }
}
