/*
 * Renders a horizontally scrolling strip of watchlist view tabs with a trailing add button, and
 * maps each view layout to its icon. ViewToolbar is the public entry point: it forwards its
 * callbacks to the private WatchlistViewTabRow and adds a keyboard-close hook taken from
 * rememberMembers. Every tab shares one ViewPillDragState, so a drop on any tab reports the whole
 * order through onReorder. The tab strip's scroll state also drives a scroll indicator that fills
 * the width the tabs leave free.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.fendato.domain.model.WatchlistViewSettings
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.smallRoundedCornerShape
import com.fendato.presentation.shared.components.subtleFillColor
import com.fendato.presentation.shared.components.viewPillDragGesture
import com.fendato.presentation.shared.components.ViewPillDragState
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

private val HeaderButtonInnerPadding = 0.dp
/**
 * Sets the size of the plus icon on the add button.
 */
private val TabIconSize = 24.dp

/**
 * Lays out the tab strip and its scroll indicator side by side in a 40dp row. Each per-tab
 * callback binds that tab's id, so the caller receives ids rather than view objects, for example
 * onRename(view.id, newName).
 */
@Composable
private fun WatchlistViewTabRow(
    views: List<WatchlistViewSettings>,
    activeViewId: String?,
    dragState: ViewPillDragState,
    canReorder: Boolean,
    onSelect: (String) -> Unit,
    onRename: (String, String) -> Unit,
    onDuplicate: (String) -> Unit,
    onDelete: (String) -> Unit,
    onAddView: () -> Unit,
    onReorder: (List<String>) -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth().height(40.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This one scroll state is used both by the scrolling inner row and by the indicator
        // below, which keeps the two in sync.
        val scrollState = rememberScrollState()

        // Using weight(1f, fill = false) lets the tabs take only the width they need, up to the
        // space left in the row. Beyond that width they scroll instead of pushing the indicator
        // out.
        Row(
            modifier = Modifier.weight(1f, fill = false).horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // canDelete is false when only one view exists, so the last view cannot be deleted
            // from its tab. Reordering is enabled or disabled for all tabs together through
            // canReorder.
            views.forEach { view ->
                WatchlistViewTab(
                    view = view,
                    isActive = view.id == activeViewId,
                    canDelete = views.size > 1,
                    isEnabled = canReorder,
                    dragState = dragState,
                    onDrop = {
                        val order = dragState.finalOrder()
                        dragState.end()
                        if (order != null) onReorder(order)
                    },
                    onShow = { onSelect(view.id) },
                    onRename = { onRename(view.id, it) },
                    onDuplicate = { onDuplicate(view.id) },
                    onDelete = { onDelete(view.id) },
                    runAfterKeyboardCloses = runAfterKeyboardCloses,
                )
            }
            // Clipping before clickable keeps the press feedback inside the rounded 40dp square.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(smallRoundedCornerShape)
                    .clickable(onClick = onAddView),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    painter = painterResource(Res.drawable.ic_plus),
                    contentDescription = null,
                    modifier = Modifier.size(TabIconSize),
                    tint = if (isDesktopPlatform()) {
                        MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)
                    } else {
                        MaterialTheme.colorScheme.onBackground
                    },
                )
            }
        }

        // Takes weight(1f), so the indicator gets whatever width the tab strip leaves unused.
        scrollState.DesktopScrollIndicator(orientation = Orientation.Horizontal, modifier = Modifier.weight(1f))
    }
}

/**
 * Passes its arguments straight through to the tab row, renaming only the callback parameters. The
 * one value it adds is runAfterKeyboardCloses, read from the remembered toolbarInteractions.
 */
@Composable
fun ViewToolbar(
    views: List<WatchlistViewSettings>,
    activeViewId: String?,
    dragState: ViewPillDragState,
    canReorder: Boolean,
    onSelectView: (String) -> Unit,
    onRenameView: (String, String) -> Unit,
    onDuplicateView: (String) -> Unit,
    onDeleteView: (String) -> Unit,
    onAddView: () -> Unit,
    onReorder: (List<String>) -> Unit,
) {
    val members = rememberMembers()

    WatchlistViewTabRow(
        views = views,
        activeViewId = activeViewId,
        dragState = dragState,
        canReorder = canReorder,
        onSelect = onSelectView,
        onRename = onRenameView,
        onDuplicate = onDuplicateView,
        onDelete = onDeleteView,
        onAddView = onAddView,
        onReorder = onReorder,
        runAfterKeyboardCloses = members.toolbarInteractions.runAfterKeyboardCloses,
    )
}

/**
 * Because when is used as an expression over the enum, it must cover every Layout value; adding a
 * new value fails to compile until it gets an icon here. For example, CARD_BACKDROP maps to
 * ic_sidebar.
 */
fun WatchlistViewSettings.Layout.iconResource(): DrawableResource =
    when (this) {
        WatchlistViewSettings.Layout.LIST -> Res.drawable.ic_list
        WatchlistViewSettings.Layout.CARD_POSTER -> Res.drawable.ic_cards
        WatchlistViewSettings.Layout.CARD_BACKDROP -> Res.drawable.ic_sidebar
        WatchlistViewSettings.Layout.TABLE -> Res.drawable.ic_table
        WatchlistViewSettings.Layout.WALL -> Res.drawable.ic_wall
    }
