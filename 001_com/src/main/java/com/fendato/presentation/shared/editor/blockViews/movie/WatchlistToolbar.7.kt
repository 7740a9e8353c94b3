/*
 * Draws the watchlist block's header row, with buttons for sort, filter and settings, each sitting
 * beside its menu, then an add-title button. It reads the block's open view and titles from the
 * composition-local watchlist state and passes them, with the block editor, to the sort and filter
 * menus. Each header button routes its tap through a helper. That helper first hides the software
 * keyboard and opens the menu only after the IME inset drops to zero. The settings menu flips
 * block flags via editor.updateBlock and forwards deletion to the caller.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.model.WatchlistSortKey
import com.fendato.domain.model.WatchlistViewSettings
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_block_watchlist
import fendato.shared.generated.resources.funnel
import fendato.shared.generated.resources.list_sort_descending
import fendato.shared.generated.resources.movie_delete_block
import fendato.shared.generated.resources.movie_watchlist_filter
import fendato.shared.generated.resources.movie_watchlist_settings
import fendato.shared.generated.resources.movie_watchlist_sort
import fendato.shared.generated.resources.sliders_horizontal
import fendato.shared.generated.resources.trash
import org.jetbrains.compose.resources.stringResource

// Toolbar of the watchlist block: the sort, filter and settings header buttons,
// each in its own box together with its menu, followed by the add-title button.
@Composable
fun WatchlistToolbar(
    block: WatchlistBlock,
    title: String,
    editor: WatchlistBlockEditor,
    onDelete: () -> Unit,
    isEnabled: Boolean = true,
    onAddTitle: () -> Unit = {},
) {

    // The toolbar holds no watchlist data of its own; the view settings and titles below are
    // looked up for this block each time it recomposes.
    val state = LocalWatchlistState.current

    // The same openView value feeds the sort-button highlight, the filter-button highlight and the
    // sort, filter and settings UIs, so all of them agree on one snapshot.
    val openView: WatchlistViewSettings = state.getOpenView(block)
    val titles = state.getTitles(block)

    // The sort button is highlighted when the view is not in its default order (status, A to Z)
    val sortIsChanged = openView.sortKey != WatchlistSortKey.STATUS || openView.sortsDescending

    // Open state of the sort, filter and settings menus
    var isSortMenuOpen by remember { mutableStateOf(false) }
    // Each flag is remembered in this composition, so an open menu closes again if the toolbar
    // leaves composition.
    var isFilterMenuOpen by remember { mutableStateOf(false) }
    var isSettingsMenuOpen by remember { mutableStateOf(false) }

    // Track if bottom sheet is open
    var isSheetOpen by remember { mutableStateOf(false) }

    // Track if we're waiting for keyboard to close before opening a menu
    var pendingMenuOpen by remember { mutableStateOf<(() -> Unit)?>(null) }

    // Check if keyboard is open
    val imeInsets = WindowInsets.ime
    // The keyboard counts as open whenever the IME bottom inset, converted to dp, is above zero.
    // For example, an inset of 0 px gives 0.dp and keyboardOpen is false.
    val density = LocalDensity.current
    val bottomPadding = with(density) { imeInsets.getBottom(this).toDp() }
    val keyboardOpen = bottomPadding > 0.dp

    // Set isToolbarHidden on the block editor
    LaunchedEffect(isSheetOpen) {
        // The effect reruns only when isSheetOpen changes and copies it onto the editor after
        // composition, not during it.
        editor.isToolbarHidden = isSheetOpen
    }

    // Execute pending menu open when keyboard closes
    LaunchedEffect(keyboardOpen) {
        // Keyed on keyboardOpen, this runs on each open/closed transition. Only the close
        // transition, with a stored callback, opens a menu.
        if (!keyboardOpen && pendingMenuOpen != null) {
            // The stored callback is run once and then cleared, so a later keyboard close does not
            // reopen the same menu.
            pendingMenuOpen?.invoke()
            pendingMenuOpen = null
        }
    }

    // Runs the callback now, or hides the keyboard and runs it once the keyboard has closed
    val keyboardController = LocalSoftwareKeyboardController.current
    // Only one callback can be pending. Tapping sort and then filter while the keyboard is still
    // closing keeps only the filter callback.
    val runAfterKeyboardCloses: (() -> Unit) -> Unit = { callback ->
        if (keyboardOpen) {
            // Opening is deferred, not done here, because keyboardOpen only becomes false on a
            // later recomposition, and that change triggers the effect above.
            keyboardController?.hide()
            pendingMenuOpen = callback
        } else {
            callback()
        }
    }

    // The dialog exists only while isSheetOpen is true. Its dismiss lambda clears the flag, which
    // also drives the isToolbarHidden effect.
    if (isSheetOpen) {
        WatchlistSettingsDialog(
            settings = openView,
            block = block,
            editor = editor,
        ) { isSheetOpen = false }
    }

    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth()
    ) {

    // Controls are packed from the start edge in a fixed order: sort, filter, settings, then add
    // title.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(TOOLBAR_HEIGHT),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Sort control
        Box {
            // The sort button is highlighted under the same rule as sortIsChanged. For example,
            // STATUS ascending is plain, while STATUS descending or any other key is highlighted.
            WatchlistHeaderButton(
                label = stringResource(Res.string.movie_watchlist_sort),
                icon = Res.drawable.list_sort_descending,
                isActive = sortIsChanged,
                onClick = { runAfterKeyboardCloses { isSortMenuOpen = true } },
                isEnabled = isEnabled
            )
            // Visibility comes only from isSortMenuOpen. onDismiss must reset it, or the next tap
            // would set an already-true flag and nothing would change.
            WatchlistSortMenu(
                expanded = isSortMenuOpen,
                block = block,
                settings = openView,
                editor = editor,
                onDismiss = { isSortMenuOpen = false }
            )
        }

        // Filter control
        Box {
            // Highlighted as soon as the open view has at least one filter.
            WatchlistHeaderButton(
                label = stringResource(Res.string.movie_watchlist_filter),
                icon = Res.drawable.funnel,
                isActive = openView.filters.isNotEmpty(),
                onClick = { runAfterKeyboardCloses { isFilterMenuOpen = true } },
                isEnabled = isEnabled
            )
            // Unlike the sort menu, this menu also receives the block's titles.
            WatchlistFilterMenu(
                expanded = isFilterMenuOpen,
                block = block,
                settings = openView,
                titles = titles,
                editor = editor,
                onDismiss = { isFilterMenuOpen = false }
            )
        }

        // Settings, with dropdown menu
        Box {
            // isActive is fixed to false, so the settings button never shows the highlighted
            // state.
            WatchlistHeaderButton(
                label = stringResource(Res.string.movie_watchlist_settings),
                icon = Res.drawable.sliders_horizontal,
                isActive = false,
                onClick = { runAfterKeyboardCloses { isSettingsMenuOpen = true } },
                isEnabled = isEnabled
            )

            // A blank title, including whitespace-only, falls back to the localized watchlist
            // block name.
            MovieMenu(
                expanded = isSettingsMenuOpen,
                title = block.title.ifBlank { stringResource(Res.string.editor_block_watchlist) },
                onDismiss = { isSettingsMenuOpen = false },
            ) {
                // Toggle markup
                MovieMenuToggle(
                    text = "Enable Markup Styling", // TODO: Localize
                    isChecked = block.markupEnabled,
                    onToggle = {
                        editor.updateBlock(block.id) { it.copy(markupEnabled = !block.markupEnabled) }
                    }
                )

                // Like the markup toggle, the next toggle writes the negation of the value
                // captured at composition time, not of the block passed into the update lambda.
                MovieMenuDivider()

                // Show in Journal
                MovieMenuToggle(
                    text = "Show in Journal", // TODO: Localize
                    isChecked = block.showInJournal,
                    onToggle = {
                        editor.updateBlock(block.id) { it.copy(showInJournal = !block.showInJournal) }
                    }
                )

                // Delete only forwards to onDelete. It does not clear isSettingsMenuOpen itself.
                MovieMenuDivider()

                // Delete block
                MovieMenuItem(
                    text = stringResource(Res.string.movie_delete_block),
                    isDestructive = true,
                    leadingIconRes = Res.drawable.trash,
                    onClick = {
                        onDelete()
                    }
                )
            }
        }

        // Add Title button
        AddTitleButton(
            isEnabled = isEnabled,
            onClick = onAddTitle
        )
    }
    }
}

/**
 * A small selectable chip. When selected it uses primary background with onPrimary text. Otherwise
 * it is transparent with onSurface text.
 */
@Composable
private fun AgeRatingItem(
    text: String, isSelected: Boolean, onClick: () -> Unit
) {
    val bgColor = if (isSelected) MaterialTheme.colorScheme.primary else Color.Transparent
    val textColor = if (isSelected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
    // Clip comes before clickable and background, so the ripple and the fill both follow the
    // extra-small shape. Padding comes last, so it sits inside the filled area.
    Box(
        modifier = Modifier.clip(MaterialTheme.shapes.extraSmall).clickable(onClick = onClick).background(bgColor)
            .padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        // Text size is fixed at 12 sp and does not come from the theme typography.
        Text(text = text, color = textColor, fontSize = 12.sp)
    }
}
