package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistSortKey
import com.fendato.domain.model.WatchlistViewSettings
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.ViewPillDragState
import com.fendato.presentation.shared.components.viewDropLine

private val HeaderButtonGap = 6.dp
private val HeaderButtonInnerPadding = 8.dp
private val HeaderIconSize = 18.dp
/**
 * Evaluated once when the file loads, since the platform cannot change while running.
 */
private val TabIconSize = if (isDesktopPlatform()) 18.dp else 16.dp
private const val DesktopInactiveIconAlpha = 0.6f

@Composable
fun WatchlistToolbar(
    block: WatchlistBlock,
    views: List<WatchlistViewSettings>,
    openView: WatchlistViewSettings,
    titles: List<MovieBlock>,
    editor: WatchlistBlockEditor,
    isEnabled: Boolean,
    isSearchActive: Boolean,
    onSearchClick: () -> Unit,
    onAddTitle: () -> Unit,
    onDelete: () -> Unit,
    // Runs an action after the soft keyboard has closed.
    runAfterKeyboardCloses: (() -> Unit) -> Unit
) {
    // These flags live here, not inside the action buttons. Only one layout branch composes at a
    // time, so each menu has a single owner.
    val isSortMenuOpen = remember { mutableStateOf(false) }
    val isFilterMenuOpen = remember { mutableStateOf(false) }
    val isSettingsMenuOpen = remember { mutableStateOf(false) }
    // Any sort other than STATUS ascending counts as changed. For example, STATUS descending gives
    // true, and STATUS ascending gives false.
    val sortIsChanged = openView.sortKey != WatchlistSortKey.STATUS || openView.sortsDescending

    // Drop line marking where a dragged view pill would land in the tab row.
    val viewIds = views.map { it.id }
    // Remembered without keys, so a drag in progress keeps its state when views are added, removed
    // or reordered.
    val viewDragState = remember { ViewPillDragState() }
    // viewDragState is remembered once and never rebuilt, so anything reading ids during a drag
    // goes through this state to get the list from the latest composition rather than the first.
    val latestViewIds = rememberUpdatedState(viewIds)
    val dropLineColor = MaterialTheme.colorScheme.primary

    // Shared by both layouts below, which differ only in where these are placed.
    val viewTabs = @Composable {
        viewTabsContent(
            views = views, isEnabled = isEnabled, editor = editor, block = block,
            runAfterKeyboardCloses = runAfterKeyboardCloses, openView = openView,
            viewDragState = viewDragState, latestViewIds = latestViewIds,
        )
    }
    val searchButton = @Composable {
        searchButtonContent(
            isSearchActive = isSearchActive, isEnabled = isEnabled,
            onSearchClick = onSearchClick,
        )
    }
    val actionButtons = @Composable {
        actionButtonsContent(
            isEnabled = isEnabled, onAddTitle = onAddTitle, sortIsChanged = sortIsChanged,
            runAfterKeyboardCloses = runAfterKeyboardCloses, block = block, openView = openView,
            editor = editor, isSortMenuOpen = isSortMenuOpen, titles = titles,
            isFilterMenuOpen = isFilterMenuOpen, isSettingsMenuOpen = isSettingsMenuOpen,
            onDelete = onDelete,
        )
    }

    if (isDesktopPlatform()) {
        // Desktop: everything sits on ONE row — the views fill the left and wear the drop line,
        // and the search and action buttons follow on the right.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(HeaderButtonGap),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted row is measured after the search and action buttons. A long tab list
            // therefore gets only the width that is left, and the buttons keep their size.
            Row(
                modifier = Modifier
                    .weight(1f)
                    .viewDropLine(viewDragState, viewIds, dropLineColor),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) { viewTabs() }
            searchButton()
            actionButtons()
        }
    } else {
        // Touch: the views take their own line, and the rest stays on a second line with search
        // at the leading edge and the action buttons at the trailing edge.
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .viewDropLine(viewDragState, viewIds, dropLineColor),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) { viewTabs() }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(HeaderButtonGap),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                searchButton()
                // Takes all spare width so the action buttons stay at the trailing edge however
                // few views exist.
                Spacer(Modifier.weight(1f))
                actionButtons()
            }
        }
    }
}
