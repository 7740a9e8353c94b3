/*
 * Tracks which watchlist title rows are selected and turns desktop modifier clicks into changes to
 * that selection. WatchlistSelection keeps the selected ids, a selecting flag and a private range
 * anchor. startWith and toggle move the anchor, and shiftClick extends the selection from it.
 * forTitle packs one row's state and callbacks into a TitleCardSelection, which
 * titleSelectionMouseClicks reads to route shift and ctrl/cmd presses. The composables draw the
 * per-row checkbox and a bar with the selected count and bulk refresh, remove and clear actions.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.isMetaPressed
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.isShiftPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.FendatoCheckbox
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.smallRoundedCornerShape
import com.fendato.presentation.shared.editor.GlobalEditorState
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_remove
import fendato.shared.generated.resources.movie_watchlist_clear_selection
import fendato.shared.generated.resources.movie_watchlist_refresh
import fendato.shared.generated.resources.movie_watchlist_selected_count
import fendato.shared.generated.resources.refresh_cw
import fendato.shared.generated.resources.trash
import fendato.shared.generated.resources.x
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

@Stable
class WatchlistSelection {
    /**
     * Held in Compose snapshot state, so composables that read it recompose when it changes. Every
     * update assigns a new Set rather than mutating the old one, which is what lets the state
     * notice the change.
     */
    var selectedTitleIds by mutableStateOf<Set<String>>(emptySet())
        private set
    /**
     * Only stop sets this back to false. It stays true when toggle or keepOnly empty the set, so
     * the bar can still show a count of zero.
     */
    var isSelecting by mutableStateOf(false)
        private set

    /**
     * Plain field, not snapshot state, so changing it never triggers recomposition; only
     * shiftClick reads it. It is null at first and after stop, and then shift-click falls back to
     * startWith.
     */
    private var rangeAnchorId: String? = null

    fun isSelected(titleId: String) = titleId in selectedTitleIds

    /** Replace the selection with one row, enter selection mode and reset the range anchor. */
    fun startWith(titleId: String) {
        selectedTitleIds = setOf(titleId)
        isSelecting = true
        rangeAnchorId = titleId
    }

    /** Add or remove one row and reset the range anchor. */
    fun toggle(titleId: String) {
        selectedTitleIds = if (titleId in selectedTitleIds) selectedTitleIds - titleId else selectedTitleIds + titleId
        rangeAnchorId = titleId
    }

    /** Ctrl/Cmd-click: while selecting, add or remove one row; otherwise start a fresh one-row selection. */
    fun ctrlClick(titleId: String) {
        if (isSelecting) toggle(titleId) else startWith(titleId)
    }

    /**
     * Shift-click: extend the selection to the contiguous range from the last anchor to this row,
     * in the order currently shown. Falls back to starting a fresh selection when the anchor or
     * the clicked row is not among the shown rows.
     */
    fun shiftClick(titleId: String, titleIdsInShownOrder: List<String>) {
        // indexOf returns -1 when the anchor row is no longer shown; takeIf turns that into null
        // so the fallback branch runs.
        val anchorIndex = rangeAnchorId?.let(titleIdsInShownOrder::indexOf)?.takeIf { it >= 0 }
        val clickedIndex = titleIdsInShownOrder.indexOf(titleId)
        if (anchorIndex != null && clickedIndex >= 0) {
            // Example: with rows shown as [a,b,c,d,e], anchor d (index 3) and a click on b (index
            // 1), subList(1, 4) gives [b,c,d]. These rows are added to the current selection and
            // nothing is removed. The anchor is not moved, so repeated shift-clicks all pivot on
            // the same row.
            val range = titleIdsInShownOrder.subList(minOf(anchorIndex, clickedIndex), maxOf(anchorIndex, clickedIndex) + 1)
            selectedTitleIds = selectedTitleIds + range
            isSelecting = true
        } else {
            startWith(titleId)
        }
    }

    /** Keep only selected ids that are still among those shown. */
    fun keepOnly(titleIds: Collection<String>) {
        // Example: selected {a,c}, shown [a,b] gives {a}. A selected id that has scrolled or
        // filtered out of view is dropped.
        val stillSelected = selectedTitleIds intersect titleIds.toSet()
        // The intersection is a subset of the selection, so an equal size means nothing was
        // dropped. In that case no assignment is made, which avoids a state write and
        // recomposition.
        if (stillSelected.size != selectedTitleIds.size) selectedTitleIds = stillSelected
    }

    /**
     * Clears the ids, the flag and the anchor together, so the next shift-click starts a fresh
     * selection.
     */
    fun stop() {
        selectedTitleIds = emptySet()
        isSelecting = false
        rangeAnchorId = null
    }
}

/**
 * Each lambda captures titleId and the shown-order list as passed here. A shift-click therefore
 * ranges over this list, not over a later one.
 */
internal fun WatchlistSelection.forTitle(
    titleId: String,
    titleIdsInShownOrder: List<String>
) = TitleCardSelection(
    isSelecting,
    isSelected(titleId),
    { toggle(titleId) },
    { startWith(titleId) },
    { ctrlClick(titleId) },
    { shiftClick(titleId, titleIdsInShownOrder) }
)

/**
 * Returns the receiver untouched off desktop or without a selection, so no pointer handling or
 * hover tracking is added in those cases.
 */
internal fun Modifier.titleSelectionMouseClicks(selection: TitleCardSelection?): Modifier {
    if (!isDesktopPlatform() || selection == null) return this
    return composed {
        // The pointer loop is keyed on Unit and never restarts. It reads the newest
        // TitleCardSelection through this state, so the flags and callbacks are always current.
        val latestSelection = rememberUpdatedState(selection)
        DisposableEffect(Unit) {
            // Resets the shared hover flag when the row leaves composition, because an Exit event
            // may not arrive once the node is gone.
            onDispose { GlobalEditorState.isPointerOverWatchlistTitle = false }
        }
        pointerInput(Unit) {
            awaitPointerEventScope {
                while (true) {
                    // The Initial pass sees the press before child nodes do. Consuming it here
                    // keeps the row's ordinary click handling from also acting on a modifier
                    // click.
                    val event = awaitPointerEvent(PointerEventPass.Initial)
                    when {
                        event.type == PointerEventType.Enter -> {
                            GlobalEditorState.isPointerOverWatchlistTitle = true
                        }

                        event.type == PointerEventType.Exit -> {
                            GlobalEditorState.isPointerOverWatchlistTitle = false
                        }

                        event.type == PointerEventType.Press && event.buttons.isPrimaryPressed -> {
                            // A press with no changes is skipped, and the loop waits for the next
                            // event.
                            val change = event.changes.firstOrNull() ?: continue
                            val modifiers = event.keyboardModifiers
                            when {
                                // Shift is checked first, so shift+ctrl acts as a shift-click. A
                                // press with no modifier is left unconsumed and falls through to
                                // the row's normal handlers.
                                modifiers.isShiftPressed -> {
                                    change.consume()
                                    latestSelection.value.onShiftClick()
                                }

                                modifiers.isCtrlPressed || modifiers.isMetaPressed -> {
                                    change.consume()
                                    latestSelection.value.onCtrlClick()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Padded checkbox showing whether a title is selected. */
@Composable
internal fun TitleSelectionCheckbox(isSelected: Boolean, modifier: Modifier = Modifier) {
    Box(modifier.padding(4.dp)) {
        FendatoCheckbox(isSelected, null)
    }
}

/** Selection bar with the selected count and bulk actions. */
@Composable
internal fun WatchlistSelectionBar(
    selectedCount: Int,
    onRefresh: () -> Unit,
    onRemove: () -> Unit,
    onClear: () -> Unit
) {
    // Refresh and remove are disabled at a count of zero; the clear button stays active.
    val hasSelection = selectedCount > 0
    Row(
        Modifier
            .clip(smallRoundedCornerShape)
            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.08f))
            .padding(horizontal = 10.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The count is passed twice: once to choose the plural form and once as the format
        // argument shown in the text.
        Text(
            text = pluralStringResource(Res.plurals.movie_watchlist_selected_count, selectedCount, selectedCount),
            color = MaterialTheme.colorScheme.onSurface,
            maxLines = 1,
            style = MaterialTheme.typography.bodyLarge
        )
        // The weighted spacer takes the leftover width, pushing the buttons to the row's end.
        Spacer(Modifier.weight(1f))
        SelectionBarButton(
            label = stringResource(Res.string.movie_watchlist_refresh),
            icon = Res.drawable.refresh_cw,
            isEnabled = hasSelection,
            onClick = onRefresh
        )
        SelectionBarButton(
            label = stringResource(Res.string.editor_remove),
            icon = Res.drawable.trash,
            isEnabled = hasSelection,
            onClick = onRemove,
            isDestructive = true
        )
        WatchlistCloseButton(
            label = stringResource(Res.string.movie_watchlist_clear_selection),
            touchPadding = 6.dp,
            onClick = onClear
        )
    }
}

@Composable
internal fun WatchlistCloseButton(label: String, touchPadding: Dp, onClick: () -> Unit) {
    IconTooltip(label) {
        Icon(
            painter = painterResource(Res.drawable.x),
            contentDescription = label,
            modifier = Modifier
                .clip(CircleShape)
                .clickable(onClick = onClick)
                .padding(touchPadding)
                .size(14.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
        )
    }
}

/** Icon-only on mobile; icon + label on desktop. */
@Composable
private fun SelectionBarButton(
    label: String,
    icon: DrawableResource,
    isEnabled: Boolean,
    onClick: () -> Unit,
    isDestructive: Boolean = false
) {
    val baseColor =
        if (isDestructive) MaterialTheme.colorScheme.error
        else MaterialTheme.colorScheme.onSurface
    // Disabled buttons use the same hue at 0.38 alpha instead of a separate color.
    val color = if (isEnabled) baseColor else baseColor.copy(alpha = 0.38f)
    Row(
        Modifier
            .clip(smallRoundedCornerShape)
            .clickable(enabled = isEnabled, onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(icon),
            contentDescription = if (isDesktopPlatform()) null else label,
            modifier = Modifier.size(16.dp),
            tint = color
        )
        if (isDesktopPlatform()) {
            Spacer(Modifier.width(6.dp))
            Text(
                text = label,
                color = color,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}
