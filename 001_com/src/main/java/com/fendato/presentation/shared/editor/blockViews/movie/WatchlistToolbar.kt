/*
 * Draws the header of a watchlist block: a row of view tabs with an add-view button, a search
 * toggle, sort, filter and settings buttons that each open their own menu, and an add-title
 * button. WatchlistToolbar builds these pieces once as composable lambdas and places them in one
 * row on desktop or in two rows on touch platforms. User choices leave as calls on
 * WatchlistBlockEditor with the block id and view id, or through the caller's callbacks for
 * search, adding a title and deleting the block. Menus open through runAfterKeyboardCloses, so the
 * soft keyboard is dismissed first, and their open flags live in remembered state owned by the
 * toolbar or by the tab. Dragging a tab writes pill spans and offsets into a shared
 * ViewPillDragState, and dropDraggedView turns the finished drag into a new view order.
 */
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
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.movie_watchlist_sort
import org.jetbrains.compose.resources.stringResource
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.zIndex
import com.fendato.presentation.shared.components.smallRoundedCornerShape
import com.fendato.presentation.shared.components.subtleFillColor
import com.fendato.presentation.shared.components.viewPillDragGesture
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.input.ImeAction
import com.fendato.domain.model.WatchlistView
import com.fendato.presentation.shared.components.IconTooltip
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.common_save
import fendato.shared.generated.resources.ic_add
import fendato.shared.generated.resources.ic_add_view
import fendato.shared.generated.resources.movie_watchlist_add_title
import fendato.shared.generated.resources.movie_watchlist_add_view
import fendato.shared.generated.resources.movie_watchlist_new_view
import fendato.shared.generated.resources.movie_watchlist_new_view_description
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import com.fendato.presentation.shared.components.dropKeepsViewInPlace
import com.fendato.presentation.shared.components.viewToDropBefore
import com.fendato.presentation.shared.components.viewsWithDroppedView
import fendato.shared.generated.resources.kanban
import fendato.shared.generated.resources.unordered_list
import fendato.shared.generated.resources.widget
import androidx.compose.foundation.layout.ColumnScope
import com.fendato.domain.model.watchlistLoadLimitChoices
import fendato.shared.generated.resources.arrow_down
import fendato.shared.generated.resources.movie_watchlist_delete_watchlist
import fendato.shared.generated.resources.movie_watchlist_load_limit
import fendato.shared.generated.resources.movie_watchlist_search
import fendato.shared.generated.resources.movie_watchlist_titles_count
import fendato.shared.generated.resources.search
import fendato.shared.generated.resources.trash
import org.jetbrains.compose.resources.pluralStringResource
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.sp
import fendato.shared.generated.resources.editor_block_watchlist
import fendato.shared.generated.resources.funnel
import fendato.shared.generated.resources.list_sort_descending
import fendato.shared.generated.resources.movie_delete_block
import fendato.shared.generated.resources.movie_watchlist_filter
import fendato.shared.generated.resources.movie_watchlist_settings
import fendato.shared.generated.resources.sliders_horizontal
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInParent
import com.fendato.presentation.shared.components.ViewPillSpan
import fendato.shared.generated.resources.movie_watchlist_ascending
import fendato.shared.generated.resources.movie_watchlist_descending
import fendato.shared.generated.resources.movie_watchlist_order
import fendato.shared.generated.resources.movie_watchlist_sort_by
import com.fendato.presentation.shared.components.FendatoTextField
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.edit
import fendato.shared.generated.resources.movie_watchlist_delete_view
import fendato.shared.generated.resources.movie_watchlist_duplicate
import fendato.shared.generated.resources.movie_watchlist_rename_view
import fendato.shared.generated.resources.movie_watchlist_view_name
import fendato.shared.generated.resources.plus
import com.fendato.presentation.shared.components.newItemButtonColor

private val HeaderButtonGap = 6.dp
private val HeaderButtonInnerPadding = 8.dp
private val HeaderIconSize = 18.dp
/**
 * Computed once when the file's top-level properties are initialised, because isDesktopPlatform()
 * is called outside composition; desktop tabs get the larger 18 dp icon and touch tabs get 16 dp.
 */
private val TabIconSize = if (isDesktopPlatform()) 18.dp else 16.dp
/**
 * Alpha applied to onSurface for desktop icons that are not active, used by
 * dimmedIconTintOnDesktop.
 */
private const val DesktopInactiveIconAlpha = 0.6f

/**
 * views is the block's full list and openView is the one shown; only openView's id decides which
 * tab is active, and openView's sort key, direction and filters decide which header buttons are
 * highlighted.
 */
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
    // The three flags start closed; each button only sets its flag to true, and the matching
    // menu's onDismiss sets it back to false, so the menus stay composed with expanded bound to
    // these values.
    val isSortMenuOpen = remember { mutableStateOf(false) }
    val isFilterMenuOpen = remember { mutableStateOf(false) }
    val isSettingsMenuOpen = remember { mutableStateOf(false) }
    // Sorting counts as changed when it differs from status ascending: sortKey STATUS with
    // sortsDescending false gives false and a plain sort button, while STATUS descending or any
    // other key gives true and a primary-colored one.
    val sortIsChanged = openView.sortKey != WatchlistSortKey.STATUS || openView.sortsDescending

    // Drop line marking where a dragged view pill would land in the tab row.
    val viewIds = views.map { it.id }
    // One drag state per toolbar, shared by every tab and by whichever drop-line row is shown, so
    // all pills read the same dragged id, spans and pointer position.
    val viewDragState = remember { ViewPillDragState() }
    // Wrapped with rememberUpdatedState because the drop callbacks are remembered without the
    // views as keys; reading this State at drop time gives the id list of the latest composition,
    // not the list from when the callback was created.
    val latestViewIds = rememberUpdatedState(viewIds)
    val dropLineColor = MaterialTheme.colorScheme.primary

    // Shared by both layouts below, which differ only in where these are placed.
    val viewTabs = @Composable {
        viewTabs(
            views = views, isEnabled = isEnabled, editor = editor, block = block,
            runAfterKeyboardCloses = runAfterKeyboardCloses, openView = openView,
            viewDragState = viewDragState, latestViewIds = latestViewIds,
        )
    }
    val searchButton = @Composable {
        SearchButton(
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
            // weight(1f) lets the tab row take whatever width is left after the search and action
            // buttons, and only this row draws the drop line.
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
            // On touch the tab row spans the full width and carries the drop line; viewIds is the
            // same list of ids that the pill spans are keyed by.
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
                // The weighted spacer pushes the action buttons to the trailing edge while search
                // stays at the leading edge.
                Spacer(Modifier.weight(1f))
                actionButtons()
            }
        }
    }
}

// The sort, filter and settings buttons, each in a box with its menu, then the add-title button.
@Composable
private fun actionButtonsContent(
    isEnabled: Boolean,
    onAddTitle: () -> Unit,
    sortIsChanged: Boolean,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
    block: WatchlistBlock,
    openView: WatchlistViewSettings,
    editor: WatchlistBlockEditor,
    isSortMenuOpen: MutableState<Boolean>,
    titles: List<MovieBlock>,
    isFilterMenuOpen: MutableState<Boolean>,
    isSettingsMenuOpen: MutableState<Boolean>,
    onDelete: () -> Unit,
) {
    // The row adds no spacing between buttons; the add-title button supplies its own start
    // padding.
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box {
            // The sort menu flag is set only inside the deferred action, so the keyboard is down
            // before the dropdown appears; isActive and color both follow sortIsChanged.
            WatchlistHeaderButtonContent(
                isEnabled = isEnabled,
                onClick = { runAfterKeyboardCloses { isSortMenuOpen.value = true } },
                icon = Res.drawable.list_sort_descending,
                isActive = sortIsChanged,
                color = headerButtonColor(sortIsChanged),
                label = stringResource(Res.string.movie_watchlist_sort),
            )
            WatchlistSortMenu(
                expanded = isSortMenuOpen.value,
                block = block,
                openView = openView,
                editor = editor,
                onDismiss = { isSortMenuOpen.value = false },
            )
        }
        Box {
            // Any filter on the open view marks the filter button active; an empty filter list
            // leaves it plain.
            val hasFilters = openView.filters.isNotEmpty()
            WatchlistHeaderButtonContent(
                isEnabled = isEnabled,
                onClick = { runAfterKeyboardCloses { isFilterMenuOpen.value = true } },
                icon = Res.drawable.funnel,
                isActive = hasFilters,
                color = headerButtonColor(hasFilters),
                label = stringResource(Res.string.movie_watchlist_filter),
            )
            WatchlistFilterMenu(
                expanded = isFilterMenuOpen.value,
                block = block,
                openView = openView,
                titles = titles,
                editor = editor,
                onDismiss = { isFilterMenuOpen.value = false },
            )
        }
        Box {
            // The settings button is never shown as active, so it always uses the onSurface color.
            WatchlistHeaderButtonContent(
                isEnabled = isEnabled,
                onClick = { runAfterKeyboardCloses { isSettingsMenuOpen.value = true } },
                icon = Res.drawable.sliders_horizontal,
                isActive = false,
                color = headerButtonColor(false),
                label = stringResource(Res.string.movie_watchlist_settings),
            )
            // A blank block title, including one made only of spaces, falls back to the generic
            // watchlist block label for the menu heading.
            MovieMenu(
                expanded = isSettingsMenuOpen.value,
                title = block.title.ifBlank { stringResource(Res.string.editor_block_watchlist) },
                onDismiss = { isSettingsMenuOpen.value = false },
            ) { closeAnd ->
                watchlistMenu(openView, block, editor, onDelete, closeAnd)
            }
        }
        // Adding a title calls onAddTitle directly, without waiting for the keyboard as the menu
        // buttons do.
        AddTitleButtonContent(
            isEnabled = isEnabled,
            onClick = onAddTitle,
            addTitleLabel = stringResource(Res.string.movie_watchlist_add_title),
        )
    }
}

// Header buttons show the primary color while their setting is in use.
@Composable
private fun headerButtonColor(isActive: Boolean): Color =
    if (isActive) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface

// Dropdown menu for choosing how the watchlist block's open view is sorted.
@Composable
private fun WatchlistSortMenu(
    expanded: Boolean,
    block: WatchlistBlock,
    openView: WatchlistViewSettings,
    editor: WatchlistBlockEditor,
    onDismiss: () -> Unit,
) {
    // The sort label doubles as the menu heading, and the items get MovieMenu's close function so
    // each pick can close the menu before it edits the view.
    MovieMenu(expanded, stringResource(Res.string.movie_watchlist_sort), onDismiss) { close ->
        WatchlistSortMenuItems(openView, editor, block, close)
    }
}

/**
 * Draws one view as a draggable pill with its own menu. The outer Box records placement and
 * handles drag and long press; the inner Row is what moves, highlights and reacts to clicks. Its
 * remembered state stays with the same view when tabs reorder because viewTabs wraps each tab in
 * key(view.id).
 */
@Composable
private fun WatchlistViewTab(
    view: WatchlistViewSettings,
    isActive: Boolean,
    canDelete: Boolean,
    isEnabled: Boolean,
    dragState: ViewPillDragState,
    onDrop: () -> Unit,
    onShow: () -> Unit,
    onRename: (String) -> Unit,
    onDuplicate: () -> Unit,
    onDelete: () -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // Per-tab menu flag, set by a click on the active tab or by a long press that did not turn
    // into a drag.
    var isMenuOpen by remember { mutableStateOf(false) }
    // The gesture gets a lambda that calls latestOnDrop, so a drop always runs the newest onDrop
    // even if the gesture was installed during an earlier composition.
    val latestOnDrop by rememberUpdatedState(onDrop)
    // Used only as the icon tint off desktop; on desktop dimmedIconTintOnDesktop replaces it with
    // the dimmed onSurface tint.
    val activeColor = if (isActive) {
        MaterialTheme.colorScheme.onSurface
    } else {
        MaterialTheme.colorScheme.outline
    }

    // onPlaced sits on the outer Box, outside the inner Row's drag translation, so recorded spans
    // keep the pill's resting position while it moves; a long press without drag opens the menu
    // after the keyboard has closed.
    Box(
        modifier =
            Modifier
                .onPlaced { coordinates -> dragState.recordPillSpan(view, coordinates) }
                // The dragged pill is drawn above its neighbours.
                .zIndex(if (dragState.draggedViewId == view.id) 1f else 0f)
                .viewPillDragGesture(
                    dragState = dragState,
                    viewId = view.id,
                    isEnabled = isEnabled,
                    onDrop = { latestOnDrop() },
                    onLongPressWithoutDrag = { runAfterKeyboardCloses { isMenuOpen = true } },
                ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The drag translation comes first so the clip, background and click area all move with
        // the pill, and the padding sits inside clickable so the whole padded pill responds to
        // taps.
        Row(
            modifier =
                Modifier
                    .graphicsLayer { applyPillDragOffset(dragState, view) }
                    .clip(smallRoundedCornerShape)
                    .background(if (isActive) subtleFillColor() else Color.Transparent)
                    .clickable(enabled = isEnabled) {
                        // Clicking the active tab opens its menu; any other tab is shown instead.
                        if (isActive) {
                            runAfterKeyboardCloses { isMenuOpen = true }
                        } else {
                            onShow()
                        }
                    }
                    .padding(horizontal = HeaderButtonInnerPadding, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(view.layout.iconResource()),
                contentDescription = null,
                modifier = Modifier.size(TabIconSize),
                tint = dimmedIconTintOnDesktop(activeColor),
            )

            Spacer(modifier = Modifier.width(6.dp))

            // Desktop tabs use bodyLarge text and touch tabs the smaller labelSmall.
            val style = if (isDesktopPlatform()) MaterialTheme.typography.bodyLarge else MaterialTheme.typography.labelSmall
            // Inactive tabs show their name at 60 percent alpha and have a transparent background,
            // while the active tab gets full onSurface and the subtle fill.
            val color =
                if (isActive) {
                    MaterialTheme.colorScheme.onSurface
                } else {
                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
                }

            // maxLines = 1 keeps a long view name from making the tab taller.
            Text(
                text = view.shownName(),
                color = color,
                maxLines = 1,
                style = style,
            )
        }

        // The tab's menu is titled with the shown name and closes by clearing isMenuOpen; its
        // entries receive closeAnd so they can close the menu first and then act.
        MovieMenu(
            expanded = isMenuOpen,
            title = view.shownName(),
            onDismiss = { isMenuOpen = false },
        ) { closeAnd ->
            WatchlistViewMenuContent(view, closeAnd, onRename, onDuplicate, canDelete, onDelete)
        }
    }
}

/**
 * Edits a view name in local state; the keyboard's Done action and the Save button both call the
 * same saveName, while Cancel only calls onCancel and passes no name.
 */
@Composable
private fun WatchlistRenameViewPage(
    currentName: String,
    onCancel: () -> Unit,
    onRename: (String) -> Unit,
) {
    // Seeded from currentName only when the page enters composition; a later change to currentName
    // does not replace text already being edited.
    var name by remember { mutableStateOf(currentName) }
    // Remembered per onRename; reading the delegated name inside the lambda gets the text at the
    // moment it runs, so the current field content is passed as is, including an empty or blank
    // name.
    val saveName: () -> Unit =  remember(onRename) {
        {
            onRename(name)
        }
    }

    MovieMenuContent {
        OutlinedTextField(
            value = name,
            onValueChange = { name = it },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { saveName() }),
        )
    }
    MovieMenuButtons(
        cancelText = stringResource(Res.string.common_cancel),
        onCancel = onCancel,
        confirmText = stringResource(Res.string.common_save),
        onConfirm = saveName,
    )
}

/**
 * Finishes a tab drag by turning the pointer position into a new view order. It reads the ids
 * through the State so a list captured earlier is not used, clears the drag state before deciding
 * anything so the clearing happens whether or not the order changes, and calls reorderViews only
 * when dropKeepsViewInPlace returns false.
 */
internal fun dropDraggedView(
    viewDragState: ViewPillDragState,
    editor: WatchlistBlockEditor,
    block: WatchlistBlock,
    latestViewIds: State<List<String>>,
) {
    // Returns early when no view is being dragged; in that case nothing is reset and nothing is
    // reordered.
    val draggedViewId = viewDragState.draggedViewId ?: return
    val viewIdsNow = latestViewIds.value
    // Computed before reset, from the pill spans recorded by recordPillSpan and the drag's pointer
    // x.
    val beforeViewId = viewToDropBefore(viewIdsNow, viewDragState.pillSpans, viewDragState.pointerX)
    viewDragState.reset()
    if (dropKeepsViewInPlace(viewIdsNow, draggedViewId, beforeViewId)) return
    // The new order comes from viewsWithDroppedView over the same current ids, and reorderViews
    // receives the whole ordered list for this block.
    editor.reorderViews(block.id, viewsWithDroppedView(viewIdsNow, draggedViewId, beforeViewId))
}

// On desktop, icons use a dimmed onSurface tint; elsewhere the given tint is kept.
@Composable
private fun dimmedIconTintOnDesktop(mobileTint: Color): Color =
    if (isDesktopPlatform()) MaterialTheme.colorScheme.onSurface.copy(alpha = DesktopInactiveIconAlpha) else mobileTint

/**
 * The when has no else branch, so each WatchlistView entry must have an icon here for the file to
 * compile.
 */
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
    // key(view.id) ties each tab's remembered state to its view id, so reordering or removing
    // views does not hand one tab's menu flag or callbacks to another.
    views.forEach { view ->
        key(view.id) {
            // Every tab gets the same drop callback, which reads the dragged id from the shared
            // drag state rather than from this tab's view; the other callbacks are remembered with
            // view as a key so they are rebuilt when that view changes. canDelete is false when
            // views has one entry, which hides the delete option.
            WatchlistViewTab(
                view = view,
                isActive = view.id == openView.id,
                canDelete = views.size > 1,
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
                onDelete = remember(editor, block, view) { { editor.removeView(block.id, view.id) } },
                runAfterKeyboardCloses = runAfterKeyboardCloses,
            )
        }
    }
    // The add-view button always follows the last tab, and its callback creates a view of the
    // chosen layout through editor.addView.
    AddViewButton(
        isEnabled = isEnabled,
        onAdd = remember(editor, block) { { layout: WatchlistView -> editor.addView(block, layout) } },
        runAfterKeyboardCloses = runAfterKeyboardCloses,
    )
}

// Search toggle shown in the watchlist header.
@Composable
internal fun SearchButton(
    isSearchActive: Boolean,
    isEnabled: Boolean,
    onSearchClick: () -> Unit
) {
    // Search uses the same header button as sort and filter, highlighted while search is active,
    // and calls onSearchClick directly without waiting for the keyboard.
    WatchlistHeaderButtonContent(
        label = stringResource(Res.string.movie_watchlist_search),
        icon = Res.drawable.search,
        isActive = isSearchActive,
        color = headerButtonColor(isSearchActive),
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
    // The load-limit entry opens a sub-layer; its anchor shows the open view's current limit as a
    // plural count, with loadLimit passed both as the quantity and as the format argument.
    MovieMenuLayer(
        title = stringResource(Res.string.movie_watchlist_load_limit),
        anchor = {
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
                        // closeLayer runs this edit after closing the sub-layer; only loadLimit
                        // changes, and the option equal to the current limit is the one marked
                        // selected.
                        editor.changeView(block.id, openView.id) { viewSettings ->
                            viewSettings.copy(loadLimit = loadLimit)
                        }
                    }
                },
                isSelected = openView.loadLimit == loadLimit,
            )
        }
    }

    // Deleting the whole block closes the menu first, then calls onDelete, and the entry is drawn
    // in the error color.
    val deleteLabel =stringResource(Res.string.movie_watchlist_delete_watchlist)
    MovieMenuOption(
        label = deleteLabel,
        onClick = { closeAnd(onDelete) },
        icon = Res.drawable.trash,
        labelColor = MaterialTheme.colorScheme.error,
    )
}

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
    // Lists every WatchlistSortKey entry in declaration order and marks the one equal to the open
    // view's key as selected.
    WatchlistSortKey.entries.forEach { sortKey ->
        val label = sortKey.displayName()
        val selected = openView.sortKey == sortKey
        MovieMenuOption(
            label,
            remember(closeAnd, editor, block, openView, sortKey) {
                {
                    closeAnd {
                        // A new sort key starts in that key's preferred direction.
                        editor.changeView(block.id, openView.id) {
                            // For a key whose sortsDescendingFirst is true, sortsDescending
                            // becomes true even if the view was ascending before.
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
    // The direction section lists ascending (false) before descending (true); picking one changes
    // only sortsDescending and keeps the current key.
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
    // positionInParent gives the pill's left edge in pixels within the tab row, so a pill at x 40
    // with width 120 gets the span 40 to 160.
    val pillLeft = coordinates.positionInParent().x
    val span = ViewPillSpan(pillLeft, pillLeft + coordinates.size.width)
    // The comparison means a placement pass with unchanged geometry writes nothing to pillSpans.
    if (pillSpans[view.id] != span) {
        pillSpans[view.id] = span
    }
}

// Shifts the pill by its current drag offset.
private fun GraphicsLayerScope.applyPillDragOffset(dragState: ViewPillDragState, view: WatchlistViewSettings) {
    // The translation is applied in the layer, so the dragged pill moves without a new layout pass
    // and its recorded span stays at the resting place.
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
    // The menu flag is written only inside the deferred action, so it changes after the keyboard
    // has closed, while onShow runs at once.
    if (isActive) {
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
    // The remember keys are the callbacks each lambda captures, so the lambdas are rebuilt only
    // when one of those callbacks changes.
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

// Menu entries of a watchlist view tab: the rename layer, duplicate and, if allowed, delete.
@Composable
private fun WatchlistViewMenuContent(
    viewSettings: WatchlistViewSettings,
    closeAnd: (() -> Unit) -> Unit,
    onRename: (String) -> Unit,
    onDuplicate: () -> Unit,
    canDelete: Boolean,
    onDelete: () -> Unit,
) {
    // The rename page is the content of a layer without a close button; both Cancel and Save call
    // closeAnd, which closes the whole tab menu, and the page starts from viewSettings.name.
    MovieMenuLayer(
        title = stringResource(Res.string.movie_watchlist_rename_view),
        anchor = { openLayer ->
            MovieMenuOption(label = stringResource(Res.string.movie_watchlist_rename_view), onClick = openLayer, icon = Res.drawable.edit)
        },
        showsCloseButton = false,
        content = { _ ->
            WatchlistRenameViewPage(
                currentName = viewSettings.name,
                onCancel = { closeAnd {} },
                onRename = { newName -> closeAnd { onRename(newName) } },
            )
        },
    )
    // Duplicating closes the menu and then runs onDuplicate, which in viewTabs copies this view
    // through editor.duplicateView.
    MovieMenuOption(
        label = stringResource(Res.string.movie_watchlist_duplicate),
        onClick = { closeAnd(onDuplicate) },
        icon = Res.drawable.copy,
    )
    // Without canDelete the delete option is not composed at all, rather than shown disabled.
    if (canDelete)
        MovieMenuOption(
            label = stringResource(Res.string.movie_watchlist_delete_view),
            onClick = { closeAnd(onDelete) },
            icon = Res.drawable.trash,
            labelColor = MaterialTheme.colorScheme.error,
        )
}

@Composable
private fun AddViewButton(
    isEnabled: Boolean,
    onAdd: (WatchlistView) -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // Local open flag for the add-view menu, remembered so it survives recomposition.
    val isMenuOpen =
        androidx.compose.runtime.remember {
            androidx.compose.runtime
                .mutableStateOf<Boolean>(false)
        }
    val addViewLabel = stringResource(Res.string.movie_watchlist_add_view)
    Box {
        // clip comes before clickable so the ripple is rounded, and padding of 6 dp around a 16 dp
        // size makes a tap target of 28 dp across.
        Icon(
                    painter = painterResource(Res.drawable.plus),
                    contentDescription = addViewLabel,
                    modifier =
                        Modifier
                            .clip(smallRoundedCornerShape)
                            .clickable(enabled = isEnabled) { runAfterKeyboardCloses { isMenuOpen.value = true } }
                            .padding(6.dp)
                            .size(16.dp),
                    tint = MaterialTheme.colorScheme.outline,
                )
        // Offers every WatchlistView entry with its name and icon; picking one closes the menu and
        // then calls onAdd with that layout.
        MovieMenu(
            expanded = isMenuOpen.value,
            title = addViewLabel,
            onDismiss = { isMenuOpen.value = false },
        ) { closeAnd ->
            WatchlistView.entries.forEach { view ->
                MovieMenuOption(
                    label = view.displayName(),
                    icon = view.iconResource(),
                    onClick = {
                        closeAnd {
                            onAdd(view)
                        }
                    },
                )
            }
        }
    }
}

/**
 * Shared look of the search, sort, filter and settings buttons; the caller supplies both isActive
 * and color, in this file always through headerButtonColor with the same flag.
 */
@Composable
private fun WatchlistHeaderButtonContent(
    isEnabled: Boolean,
    onClick: () -> Unit,
    icon: DrawableResource,
    isActive: Boolean,
    color: Color,
    label: String,
) {
    // clip before clickable keeps the ripple inside the rounded shape, and padding after clickable
    // makes the whole padded area tappable.
    val buttonModifier = Modifier
        .clip(smallRoundedCornerShape)
        .clickable(
            enabled = isEnabled,
            onClick = onClick,
        ).padding(horizontal = HeaderButtonInnerPadding, vertical = 6.dp)

    Row(
        modifier = buttonModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // On desktop the label is shown next to the icon; elsewhere it only describes the icon.
        if (isDesktopPlatform()) {
            val painter = painterResource(icon)
            // An active button keeps the given color on its icon and an inactive one gets the
            // dimmed desktop tint, while the text keeps the given color either way.
            val resolvedTint = if (isActive) color else dimmedIconTintOnDesktop(color)

            Icon(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.size(HeaderIconSize),
                tint = resolvedTint,
            )

            Spacer(modifier = Modifier.width(6.dp))

            Text(
                text = label,
                style = MaterialTheme.typography.bodyLarge,
                color = color,
                maxLines = 1,
            )
        } else {
            // On touch only the icon is shown, so label becomes its content description, and the
            // icon uses the given color without dimming.
            Icon(
                painter = painterResource(icon),
                contentDescription = label,
                modifier = Modifier.size(HeaderIconSize),
                tint = color,
            )
        }
    }
}

@Composable
private fun AddTitleButtonContent(
    isEnabled: Boolean,
    onClick: () -> Unit,
    addTitleLabel: String,
) {
    // The start padding comes before clip and background, so it leaves a gap outside the filled
    // button; the inner 7 by 5 dp padding around an 18 dp icon gives a filled area of 32 by 28 dp
    // with a white icon.
    Icon(
        painter = painterResource(Res.drawable.plus),
        contentDescription = addTitleLabel,
        modifier = Modifier
            .padding(start = HeaderButtonInnerPadding)
            .clip(smallRoundedCornerShape)
            .background(newItemButtonColor)
            .clickable(
                enabled = isEnabled,
                onClick = onClick,
            ).padding(horizontal = 7.dp, vertical = 5.dp)
            .size(18.dp),
        tint = Color.White,
    )
}
