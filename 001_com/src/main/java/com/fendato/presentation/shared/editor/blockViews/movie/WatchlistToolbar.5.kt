package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistView
import com.fendato.domain.model.WatchlistViewSettings
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.ViewPillDragState
import com.fendato.presentation.shared.components.dropKeepsViewInPlace
import com.fendato.presentation.shared.components.viewToDropBefore
import com.fendato.presentation.shared.components.viewsWithDroppedView
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.kanban
import fendato.shared.generated.resources.unordered_list
import fendato.shared.generated.resources.widget
import org.jetbrains.compose.resources.DrawableResource

/**
 * Ends a view-pill drag and moves the dragged view to where the pointer was released.
 */
internal fun dropDraggedView(
    viewDragState: ViewPillDragState,
    editor: WatchlistBlockEditor,
    block: WatchlistBlock,
    latestViewIds: State<List<String>>,
) {
    // With no view being dragged there is nothing to drop.
    val draggedViewId = viewDragState.draggedViewId ?: return
    // The ids are read from State at drop time, so the remembered onDrop uses the current order
    // rather than the order when it was created.
    val viewIdsNow = latestViewIds.value
    // This reads the drag state's spans and pointer, so it must run before reset.
    val beforeViewId = viewToDropBefore(viewIdsNow, viewDragState.pillSpans, viewDragState.pointerX)
    // Reset comes before the no-op check, so the drag ends even when nothing moves.
    viewDragState.reset()
    // A drop that leaves the order unchanged skips reorderViews.
    if (dropKeepsViewInPlace(viewIdsNow, draggedViewId, beforeViewId)) return
    editor.reorderViews(block.id, viewsWithDroppedView(viewIdsNow, draggedViewId, beforeViewId))
}

// On desktop, icons use a dimmed onSurface tint; elsewhere the given tint is kept.
@Composable
private fun dimmedIconTintOnDesktop(mobileTint: Color): Color =
    if (isDesktopPlatform()) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f) else mobileTint

private fun WatchlistView.iconResource(): DrawableResource = when (this) {
    WatchlistView.LIST -> Res.drawable.unordered_list
    WatchlistView.BOARD -> Res.drawable.kanban
    WatchlistView.GALLERY -> Res.drawable.widget
}

/**
 * A tab for each of the watchlist block's views, followed by the button that adds a view.
 */
@Composable
private fun viewTabs(
    views: List<WatchlistViewSettings>,
    isEnabled: Boolean,
    editor: WatchlistBlockEditor,
    block: WatchlistBlock,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
    openView: WatchlistViewSettings,
    viewDragState: ViewPillDragState,
    latestViewIds: State<List<String>>,
) {
    views.forEach { view ->
        key(view.id) {
            WatchlistViewTab(
                view = view,
                isSelected = view.id == openView.id,
                canRemove = views.size > 1,
                isEnabled = isEnabled,
                dragState = viewDragState,
                onDrop = remember(latestViewIds, editor, block) {
                    { dropDraggedView(viewDragState, editor, block, latestViewIds) }
                },
                onShow = remember(editor, block, view) { { editor.showView(block.id, view.id) } },
                onRename = remember(editor, block, view) {
                    { name -> editor.changeView(block.id, view.id) { it.copy(name = name) } }
                },
                onDuplicate = remember(editor, block, view) { { editor.duplicateView(block, view) } },
                onRemove = remember(editor, block, view) { { editor.removeView(block.id, view.id) } },
                runAfterKeyboardCloses = runAfterKeyboardCloses,
            )
        }
    }
    AddViewButton(
        isEnabled = isEnabled,
        onAdd = remember(editor, block) { { layout -> editor.addView(block, layout) } },
        runAfterKeyboardCloses = runAfterKeyboardCloses,
    )
}
