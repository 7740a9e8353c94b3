package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistSortKey
import com.fendato.domain.model.WatchlistViewSettings
import com.fendato.presentation.shared.components.ViewPillDragState
import com.fendato.presentation.shared.components.ViewPillSpan
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_watchlist_ascending
import fendato.shared.generated.resources.movie_watchlist_descending
import fendato.shared.generated.resources.movie_watchlist_order
import fendato.shared.generated.resources.movie_watchlist_sort_by
import org.jetbrains.compose.resources.stringResource

/* Content of the sort menu: one option per sort key, then the two
 * directions. Picking an option closes the menu and then updates the
 * open view. */
@Composable
private fun ColumnScope.WatchlistSortMenuItems(
    openView: WatchlistViewSettings,
    editor: WatchlistBlockEditor,
    block: WatchlistBlock,
    closeAnd: (() -> Unit) -> Unit,
) {
    MovieMenuSectionLabel(stringResource(Res.string.movie_watchlist_sort_by))
    WatchlistSortKey.entries.forEach { sortKey ->
        val label = sortKey.displayName()
        val selected = openView.sortKey == sortKey
        MovieMenuOption(
            label,
            remember(closeAnd, editor, block, openView, sortKey) {
                {
                    // The menu closes first, and the view is changed after that.
                    closeAnd {
                        // A new sort key starts in that key's preferred direction.
                        editor.changeView(block.id, openView.id) {
                            it.copy(sortKey = sortKey, sortsDescending = sortKey.sortsDescendingFirst)
                        }
                    }
                }
            },
            selected,
        )
    }
    MovieMenuDivider()
    MovieMenuSectionLabel(stringResource(Res.string.movie_watchlist_order))
    // Ascending is listed before descending.
    listOf(false, true).forEach { descending ->
        val label = if (descending) {
            stringResource(Res.string.movie_watchlist_descending)
        } else {
            stringResource(Res.string.movie_watchlist_ascending)
        }
        val selected = openView.sortsDescending == descending
        MovieMenuOption(
            label,
            remember(closeAnd, editor, block, openView, descending) {
                {
                    closeAnd {
                        editor.changeView(block.id, openView.id) {
                            // Only the direction changes here. The sort key is kept, unlike
                            // picking a key, which also resets the direction.
                            it.copy(sortsDescending = descending)
                        }
                    }
                }
            },
            selected,
        )
    }
}

/* Records where a view pill sits in its row, so dragging can tell which
 * pill it is over. The span only gets written when it has changed. */
private fun ViewPillDragState.recordPillSpan(view: WatchlistViewSettings, coordinates: LayoutCoordinates) {
    // The left edge is in the parent row's coordinates, so spans compare only with other pills in
    // the same row. A pill at x = 40 with width 120 gets the span 40 to 160.
    val pillLeft = coordinates.positionInParent().x
    val span = ViewPillSpan(pillLeft, pillLeft + coordinates.size.width)
    // Equal spans are not written again, so a layout pass that moves nothing leaves the map as it
    // was.
    if (pillSpans[view.id] != span) {
        pillSpans[view.id] = span
    }
}

// Shifts the pill by its current drag offset.
private fun GraphicsLayerScope.applyPillDragOffset(dragState: ViewPillDragState, view: WatchlistViewSettings) {
    translationX = dragState.offsetOf(view.id)
}

/* Tapping the open view's tab opens its menu once the keyboard is down;
 * tapping any other tab shows that view. */
private fun onViewTabClick(
    isActive: Boolean,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
    onShow: () -> Unit,
    isMenuOpen: MutableState<Boolean>,
) {
    if (isActive) {
        // The menu opens only after the keyboard is down. Tapping the active tab never switches
        // the view.
        runAfterKeyboardCloses { isMenuOpen.value = true }
    } else {
        onShow()
    }
}

/* The rename page as a layer of the view tab's menu. Cancel only closes
 * the layer; a rename closes the layer, then the menu, then renames. */
@Composable
private fun ColumnScope.WatchlistViewTabRenameLayer(
    view: WatchlistViewSettings,
    closeAnd: (() -> Unit) -> Unit,
    onRename: (String) -> Unit,
    closeLayerAnd: (() -> Unit) -> Unit,
) {
    WatchlistRenameViewPage(
        currentName = view.shownName(),
        onCancel = remember(closeLayerAnd) { { closeLayerAnd {} } },
        onRename = remember(closeLayerAnd, closeAnd, onRename) {
            { name: String ->
                closeLayerAnd { closeAnd { onRename(name) } }
            }
        },
    )
}
