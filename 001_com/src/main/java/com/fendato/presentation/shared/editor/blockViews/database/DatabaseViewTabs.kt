/*
 * Renders the strip of database view tabs. Each view is a pill: a tap shows it, and on the active
 * pill a tap (also a long press without drag, or a right click on desktop) opens a rename / delete
 * menu. A drag reorders the pills, and a trailing button adds a view of a chosen type. One
 * remembered ViewPillDragState is shared by the row and every pill. Pills write their laid-out
 * spans into it and read their drag offset from it, the row draws the drop line from it, and the
 * auto-scroll loop shifts its pointer. On release, dropDraggedView works out the target from those
 * spans, resets the state, and asks the editor to move the view. All edits go through
 * DatabaseBlockEditor calls keyed by block id and view id.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.fendato.domain.database.activeView
import com.fendato.domain.database.allViews
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseView
import com.fendato.domain.model.DatabaseViewType
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.FendatoTextField
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.ViewPillSpan
import com.fendato.presentation.shared.components.ViewPillDragState
import com.fendato.presentation.shared.components.viewDropLine
import com.fendato.presentation.shared.components.viewPillDragGesture
import com.fendato.presentation.shared.components.viewToDropBefore
import com.fendato.presentation.shared.components.dropKeepsViewInPlace
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.database_add_view
import fendato.shared.generated.resources.database_delete_view
import fendato.shared.generated.resources.database_rename_view
import fendato.shared.generated.resources.database_view_name
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.common_save
import fendato.shared.generated.resources.kanban
import fendato.shared.generated.resources.pencil
import fendato.shared.generated.resources.plus
import fendato.shared.generated.resources.table
import fendato.shared.generated.resources.trash
import fendato.shared.generated.resources.widget
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/** The icon drawable for a view type, shown in its pill and in the add-view menu. */
internal fun DatabaseViewType.iconResource(): DrawableResource = when (this) {
    // The when is used as an expression over the enum with no else branch, so a new
    // DatabaseViewType entry will not compile until it is given an icon here.
    DatabaseViewType.TABLE -> Res.drawable.table
    DatabaseViewType.GALLERY -> Res.drawable.widget
    DatabaseViewType.BOARD -> Res.drawable.kanban
}

/**
 * The view tab strip: a pill per view plus an add button.
 * Tapping an inactive pill shows that view; tapping the active one opens its rename / delete
 * menu. Pills drag to reorder; the one being dragged is drawn on top, and the row auto-scrolls
 * near its edges.
 */
@Composable
internal fun DatabaseViewTabs(
    block: DatabaseBlock,
    editor: DatabaseBlockEditor,
    inSelectionMode: Boolean,
    isLocked: Boolean,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
    modifier: Modifier = Modifier,
) {
    val views = block.allViews()
    val activeViewId = block.activeView().id
    val viewIds = views.map { it.id }
    // The drop lambda reads this delegate when it runs, not when it was created, so a drop always
    // sees the current view order even if the gesture holds an older lambda.
    val latestViewIds by rememberUpdatedState(viewIds)
    // Remembered once for the whole strip, so drag progress and recorded pill spans survive
    // recompositions during a drag.
    val dragState = remember { ViewPillDragState() }
    val dropLineColor = MaterialTheme.colorScheme.primary
    val scrollState = rememberScrollState()
    // Set by onSizeChanged, which comes before horizontalScroll in the modifier chain, so it holds
    // the visible width rather than the scrolled content width. It stays 0 until the first
    // measure.
    var viewportWidth by remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    val isDragging = dragState.isDragging

    // Auto-scroll while dragging near either end.
    LaunchedEffect(isDragging) {
        if (!dragState.isDragging) return@LaunchedEffect
        val edgeWidthPx = with(density) { columnAutoScrollEdgeWidth.toPx() }
        val maxStepPx = with(density) { columnAutoScrollMaxStep.toPx() }
        while (true) {
            // Suspends until the next frame, so the loop steps once per frame and has a point
            // where cancellation can stop it.
            withFrameNanos { }
            // pointerX is in the row's content space, the same space as the pill spans, so the
            // scroll offset is subtracted to get the viewport position. For example, pointerX 900
            // with scroll 600 gives 300 px from the left edge.
            val pointerInViewport = dragState.pointerX - scrollState.value
            val step = columnAutoScrollStep(pointerInViewport, viewportWidth, edgeWidthPx, maxStepPx)
            // A zero step leaves the scroll alone this frame, and the loop waits for the next
            // frame.
            if (step == 0f) continue
            // scrollBy returns the distance actually scrolled, which can be less than step at
            // either end of the range. Shifting the pointer by that amount keeps the content-space
            // pointer under the finger while the content moves beneath it.
            dragState.shiftPointerBy(scrollState.scrollBy(step))
        }
    }

    Row(
        modifier = modifier
            .onSizeChanged { viewportWidth = it.width }
            .horizontalScroll(scrollState)
            .viewDropLine(dragState, viewIds, dropLineColor),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // key(view.id) ties each pill's remembered state, such as its open menu and gesture
        // handlers, to its view rather than its position, so a reorder does not mix them up.
        views.forEach { view ->
            key(view.id) {
                DatabaseViewTab(
                    block = block,
                    view = view,
                    isActive = view.id == activeViewId,
                    canDelete = views.size > 1,
                    enabled = !inSelectionMode,
                    canEdit = !isLocked,
                    dragState = dragState,
                    onDrop = { dropDraggedView(dragState, editor, block, latestViewIds) },
                    editor = editor,
                    runAfterKeyboardCloses = runAfterKeyboardCloses,
                )
            }
        }
        // When locked the add button is not composed at all; in selection mode it is shown but
        // disabled.
        if (!isLocked) DatabaseAddViewButton(block, !inSelectionMode, editor, runAfterKeyboardCloses)
    }
}

/**
 * One view pill: a tap shows the view, or opens its rename / delete menu when it is already
 * active, and a drag from anywhere on it reorders. Its placement is recorded so the shared drag
 * helpers can align the drop line with the pill edges.
 */
@Composable
private fun DatabaseViewTab(
    block: DatabaseBlock,
    view: DatabaseView,
    isActive: Boolean,
    canDelete: Boolean,
    enabled: Boolean,
    canEdit: Boolean,
    dragState: ViewPillDragState,
    onDrop: () -> Unit,
    editor: DatabaseBlockEditor,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    var showMenu by remember { mutableStateOf(false) }
    val color = if (isActive) {
        MaterialTheme.colorScheme.onSurface
    } else {
        MaterialTheme.colorScheme.outline
    }

    // Opens the menu once any keyboard has closed; only when the view can be edited.
    val openMenu = { if (canEdit) runAfterKeyboardCloses { showMenu = true } }
    // The right-click handler below uses pointerInput(Unit) and never restarts, and the drag
    // gesture may keep its first callbacks. Going through this state makes them call the current
    // openMenu, with the current canEdit.
    val latestOpenMenu by rememberUpdatedState(openMenu)
    val latestOnDrop by rememberUpdatedState(onDrop)
    val isDragged = dragState.draggedViewId == view.id
    val pillBackground = when {
        isDragged -> draggedColumnBackground()
        isActive -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)
        else -> Color.Transparent
    }
    // The effect has nothing to clean up when enabled changes.
    DisposableEffect(enabled) {
        onDispose { }
    }
    // The span is recorded on this outer Box, while the drag translation is applied to the inner
    // Row. So recorded spans stay at the pill's resting slot during a drag, and zIndex draws the
    // dragged pill over its neighbours.
    Box(
        Modifier
            .onPlaced { recordPillSpan(dragState, view, it) }
            .zIndex(if (isDragged) 1f else 0f)
            .viewPillDragGesture(
                dragState = dragState,
                viewId = view.id,
                isEnabled = enabled && canEdit,
                onDrop = { latestOnDrop() },
                onLongPressWithoutDrag = { latestOpenMenu() },
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // translationX is read inside the graphicsLayer block, so the pill follows the drag offset
        // through a layer change, not a recomposition or relayout.
        Row(
            modifier = Modifier
                .graphicsLayer { translationX = dragState.offsetOf(view.id) }
                .clip(RoundedCornerShape(8.dp))
                .background(pillBackground)
                // On desktop, a right click opens the view's menu.
                .then(if (isDesktopPlatform() && enabled) {
                    // Keyed on Unit, so this handler keeps running while the pill stays composed
                    // with this branch selected. It reaches the menu only through latestOpenMenu.
                    Modifier.pointerInput(Unit) {
                        awaitPointerEventScope {
                            while (true) {
                                val event = awaitPointerEvent()
                                // Only a press with the secondary button counts, so primary
                                // presses are left for the clickable below. The changes are
                                // consumed so handlers that check consumption skip this press.
                                if (event.type == PointerEventType.Press && event.buttons.isSecondaryPressed) {
                                    event.changes.forEach { it.consume() }
                                    latestOpenMenu()
                                }
                            }
                        }
                    }
                } else Modifier)
                .clickable(
                    enabled = enabled,
                    onClick = {
                        if (!isActive) editor.showView(block.id, view.id) else openMenu()
                    },
                )
                .padding(horizontal = headerButtonInnerPadding, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(view.type.iconResource()),
                contentDescription = null,
                modifier = Modifier.size(databaseInlineIconSize),
                tint = databaseInlineIconTint(color),
            )
            Spacer(Modifier.width(6.dp))
            Text(
                text = view.shownName(),
                color = if (isActive) MaterialTheme.colorScheme.onSurface
                else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                maxLines = 1,
                style = if (isDesktopPlatform()) {
                    MaterialTheme.typography.bodyLarge
                } else {
                    MaterialTheme.typography.labelSmall
                },
            )
        }

        // The rename layer nests inside the menu. On save it closes the layer, then the menu, and
        // only then calls renameView.
        DatabaseMenu(
            expanded = showMenu,
            title = view.shownName(),
            onDismiss = { showMenu = false },
        ) { closeAnd ->
            DatabaseMenuLayer(
                title = stringResource(Res.string.database_rename_view),
                icon = { DatabaseOptionIcon(Res.drawable.pencil) },
                showChevron = false,
            ) { closeLayerAnd ->
                DatabaseRenameViewPage(
                    currentName = view.shownName(),
                    onCancel = { closeLayerAnd { } },
                    onRename = { name -> closeLayerAnd { closeAnd { editor.renameView(block.id, view.id, name) } } },
                )
            }
            // The last remaining view can't be deleted — the strip always keeps one pill.
            if (canDelete) {
                DatabaseMenuOption(
                    title = stringResource(Res.string.database_delete_view),
                    onClick = { closeAnd { editor.deleteView(block.id, view.id) } },
                    icon = { DatabaseOptionIcon(Res.drawable.trash) },
                    color = MaterialTheme.colorScheme.error,
                )
            }
        }
    }
}

/** The rename-view inner page: a full-width name field plus Cancel / Save buttons. */
@Composable
private fun DatabaseRenameViewPage(
    currentName: String,
    onCancel: () -> Unit,
    onRename: (String) -> Unit,
) {
    // Seeded from currentName only on first composition; the field then keeps the user's text even
    // if currentName changes while the page is open.
    var name by remember { mutableStateOf(currentName) }
    // Shared by the field's submit and the Save button. A blank name does nothing and leaves the
    // page open; otherwise the trimmed name is passed on, so "  Board  " becomes "Board".
    val save = { if (name.isNotBlank()) onRename(name.trim()) }
    DatabaseMenuContent {
        FendatoTextField(
            value = name,
            onValueChange = { name = it },
            modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp),
            placeholder = stringResource(Res.string.database_view_name),
            onSubmit = save,
        )
    }
    DatabaseMenuButtons(
        cancelText = stringResource(Res.string.common_cancel),
        onCancel = onCancel,
        confirmText = stringResource(Res.string.common_save),
        onConfirm = save,
    )
}

/** The "+" button that adds a view; the view type is picked from the menu that pops up. */
@Composable
private fun DatabaseAddViewButton(
    block: DatabaseBlock,
    enabled: Boolean,
    editor: DatabaseBlockEditor,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // Open state for this button's type menu only, separate from each pill's menu.
    var showMenu by remember { mutableStateOf(false) }
    Box(contentAlignment = Alignment.TopStart) {
        IconTooltip(text = stringResource(Res.string.database_add_view)) {
            Icon(
                painter = painterResource(Res.drawable.plus),
                contentDescription = stringResource(Res.string.database_add_view),
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    // Opens the menu once any keyboard has closed.
                    .clickable(enabled = enabled, onClick = { runAfterKeyboardCloses { showMenu = true } })
                    .padding(6.dp)
                    .size(16.dp),
                tint = MaterialTheme.colorScheme.outline,
            )
        }
        DatabaseMenu(
            expanded = showMenu,
            title = stringResource(Res.string.database_add_view),
            onDismiss = { showMenu = false },
        ) { closeAnd ->
            DatabaseViewType.entries.forEach { type ->
                DatabaseMenuOption(
                    title = type.displayName(),
                    onClick = { closeAnd { editor.addView(block.id, type) } },
                    icon = { DatabaseOptionIcon(type.iconResource()) },
                )
            }
        }
    }
}

/** On release, moves the dragged view before the pill under the pointer. */
private fun dropDraggedView(
    dragState: ViewPillDragState,
    editor: DatabaseBlockEditor,
    block: DatabaseBlock,
    viewIds: List<String>,
) {
    // With no dragged view this returns at once and leaves the drag state untouched.
    val draggedId = dragState.draggedViewId ?: return
    // Computed before reset, because reset may clear the spans and pointer this lookup reads.
    val targetId = viewToDropBefore(viewIds, dragState.pillSpans, dragState.pointerX)
    // Reset runs before the move decision, so every pill's offset and the drop line clear whether
    // or not a move follows.
    dragState.reset()
    // The editor is called only when dropKeepsViewInPlace reports that the target would change the
    // order, so a drop back in place causes no edit.
    if (!dropKeepsViewInPlace(viewIds, draggedId, targetId)) {
        editor.moveViewBefore(block.id, viewId = draggedId, beforeViewId = targetId)
    }
}

/** Records the pill's `[start, end]` span (in the row's content space) for drop-position math. */
private fun recordPillSpan(
    dragState: ViewPillDragState,
    view: DatabaseView,
    coordinates: LayoutCoordinates,
) {
    // This is the pill Box's x inside the scrolled Row, in content space. A pill at 120 px that is
    // 80 px wide gets the span [120, 200].
    val start = coordinates.positionInParent().x
    val span = ViewPillSpan(start, start + coordinates.size.width)
    // An equal span is not written again, so repeated placement passes of an unmoved pill leave
    // the map unchanged.
    if (dragState.pillSpans[view.id] != span) dragState.pillSpans[view.id] = span
}
