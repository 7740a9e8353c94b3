/*
 * Builds the sidebar's folder rows, note rows and search-hit rows on one private SidebarRow.
 * SidebarRow supplies the level indent, the selection tint, the trailing menu button and the
 * dropdown menu. Presses on a row go to handleFolderRowPress or handleNoteRowPress, which get the
 * density, start padding, menu offset, menu-open state and the latest click callback. Each row
 * passes its own SidebarRowMenu, which receives a callback that closes the menu. SidebarNameDialog
 * asks for the name when a search hit is renamed.
 */
package com.fendato.presentation.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.FolderEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.NoteSearchResult
import com.fendato.presentation.search.canBeFavoritedOrTrashed
import com.fendato.presentation.search.canBeRenamed
import com.fendato.presentation.search.highlightMatches
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.common_untitled
import fendato.shared.generated.resources.database_rename
import fendato.shared.generated.resources.home_add_to_favorites
import fendato.shared.generated.resources.home_remove_from_favorites
import fendato.shared.generated.resources.people_more
import fendato.shared.generated.resources.people_move_to_trash
import org.jetbrains.compose.resources.stringResource

/** Indent of one tree level. */
private val TREE_LEVEL_INDENT = 16.dp

/** A row's context menu: its items get a callback that closes the menu. */
internal typealias SidebarRowMenu = @Composable ColumnScope.(close: () -> Unit) -> Unit

/**
 * A folder of the notes tree: a click opens or closes it, Ctrl/Shift+click selects; the menu opens from the
 * trailing button or a right click.
 */
@Composable
internal fun SidebarFolderRow(
    folder: FolderEntity,
    level: Int,
    isExpanded: Boolean,
    isSelected: Boolean,
    onClick: (SidebarClickModifiers) -> Unit,
    menu: SidebarRowMenu,
    modifier: Modifier = Modifier,
) {
    // Passing isFolder = true makes SidebarRow use the folder press handler. The tint comes only
    // from isSelected.
    SidebarRow(level, isSelected, isFolder = true, onClick = onClick, menu = menu, modifier = modifier) {
        // The chevron points down when the folder is expanded and right when it is not. The
        // auto-mirrored arrow flips in right-to-left layouts.
        Icon(
            if (isExpanded) Icons.Default.KeyboardArrowDown else Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        // The end padding is applied after size, so the 2 dp comes out of the 18 dp box rather
        // than adding to it.
        Icon(Icons.Default.Folder, contentDescription = null, modifier = Modifier.size(18.dp).padding(end = 2.dp))
        // weight(1f) takes the width that is left, which keeps the menu button at the end. A long
        // name is cut to one line with an ellipsis.
        Text(folder.name, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f).padding(start = 6.dp))
    }
}

/** A note of the notes tree or the favourites; [isOpen] marks a note shown in a pane, [isSelected] a selected one. */
@Composable
internal fun SidebarNoteRow(
    note: NoteMetadataEntity,
    level: Int,
    isOpen: Boolean,
    isSelected: Boolean,
    onClick: (SidebarClickModifiers) -> Unit,
    menu: SidebarRowMenu,
    modifier: Modifier = Modifier,
) {
    // A note is tinted when it is open in a pane or when it is selected, and the two cases look
    // alike.
    SidebarRow(level, isOpen || isSelected, isFolder = false, onClick = onClick, menu = menu, modifier = modifier) {
        // This 18 dp spacer stands in for a folder's chevron, so note icons line up with folder
        // icons at the same level.
        Spacer(Modifier.width(18.dp))
        Icon(Icons.Default.Description, contentDescription = null, modifier = Modifier.size(18.dp))
        // A blank title, including one made only of spaces, shows the untitled string instead.
        Text(
            note.title.ifBlank { stringResource(Res.string.common_untitled) },
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f).padding(start = 6.dp),
        )
        // The star sits between the title and the menu button, and only favourites show it.
        if (note.isFavorite) Icon(Icons.Default.Star, contentDescription = null, modifier = Modifier.size(14.dp))
    }
}

/** One search hit: the title and the matched text with the query marked, and the same menu as a tree note, less what the hit can't take. */
@Composable
internal fun SidebarSearchResultRow(
    result: NoteSearchResult,
    query: String,
    onClick: () -> Unit,
    openInSplitAction: () -> Unit,
    onRename: (String) -> Unit,
    onFavorite: (Boolean) -> Unit,
    onTrash: () -> Unit,
) {
    // The rename state belongs to this row alone, and the dialog is drawn beside the row below.
    var isRenaming by remember { mutableStateOf(false) }
    // Matched parts of the query are drawn in bold with the primary colour.
    val highlight = SpanStyle(fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
    // The row always sits at level 0 and is never tinted. The click wrapper drops the modifier
    // keys, so a Ctrl or Shift click opens the hit like a plain click. Every menu item closes the
    // menu before it acts. Split view is always offered, while rename, favourite and trash appear
    // only when the hit allows them. The favourite item passes the opposite of the current flag.
    SidebarRow(0, isSelected = false, isFolder = false, onClick = { onClick() }, menu = { close ->
        DropdownMenuItem(text = { Text("Open in split view") }, onClick = { close(); openInSplitAction() })
        if (result.canBeRenamed) DropdownMenuItem(text = { Text(stringResource(Res.string.database_rename)) }, onClick = { close(); isRenaming = true })
        if (result.canBeFavoritedOrTrashed) DropdownMenuItem(
            text = { Text(if (result.note.isFavorite) stringResource(Res.string.home_remove_from_favorites) else stringResource(Res.string.home_add_to_favorites)) },
            onClick = { close(); onFavorite(!result.note.isFavorite) },
        )
        if (result.canBeFavoritedOrTrashed) DropdownMenuItem(text = { Text(stringResource(Res.string.people_move_to_trash)) }, onClick = { close(); onTrash() })
    }) {
        // The text column takes the free width, which keeps the menu button at the end of the row.
        androidx.compose.foundation.layout.Column(Modifier.weight(1f)) {
            // The untitled fallback goes through highlightMatches too, so a query that matches it
            // is marked.
            Text(highlightMatches(result.note.title.ifBlank { stringResource(Res.string.common_untitled) }, query, highlight), maxLines = 1, overflow = TextOverflow.Ellipsis)
            // A blank snippet is skipped entirely, and a non-blank one shows at most two lines.
            if (result.matchedText.isNotBlank()) {
                Text(
                    highlightMatches(result.matchedText, query, highlight),
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
    // The dialog starts from the current title. On confirm it closes itself before passing on the
    // name, which the dialog has already trimmed.
    if (isRenaming) {
        SidebarNameDialog("Rename note", result.note.title, onConfirm = { isRenaming = false; onRename(it) }, onDismiss = { isRenaming = false })
    }
}

/** Asks for a name: of a new folder, or the new name of a note or folder. */
@Composable
internal fun SidebarNameDialog(title: String, initialName: String, onConfirm: (String) -> Unit, onDismiss: () -> Unit) {
    // remember has no key, so initialName is read only when the dialog first appears, and later
    // changes to it do not reset the text being edited.
    var name by remember { mutableStateOf(initialName) }
    // OK is disabled while the name is blank. onConfirm gets the trimmed text, so "  Plans "
    // arrives as "Plans". Dismissing the dialog by any means calls onDismiss, like Cancel.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            // The name field takes the typing as soon as the dialog opens.
            val focusRequester = remember { FocusRequester() }
            OutlinedTextField(value = name, onValueChange = { name = it }, singleLine = true, modifier = Modifier.focusRequester(focusRequester))
            LaunchedEffect(Unit) { focusRequester.requestFocus() }
        },
        confirmButton = { TextButton(onClick = { onConfirm(name.trim()) }, enabled = name.isNotBlank()) { Text("OK") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.common_cancel)) } },
    )
}

/**
 * The shared shell for every sidebar row, with an indent that grows with level. For example, level
 * 2 gives 6 + 2 × 16 = 38 dp of start padding.
 */
@Composable
private fun SidebarRow(
    level: Int,
    isSelected: Boolean,
    isFolder: Boolean,
    onClick: (SidebarClickModifiers) -> Unit,
    menu: SidebarRowMenu,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    // Each row keeps its own menu state. The press handlers may move menuOffset, and the trailing
    // button resets it.
    val isMenuOpen = remember { mutableStateOf(false) }
    val menuOffset = remember { mutableStateOf(DpOffset.Zero) }
    // pointerInput is keyed only on isFolder, so it reads the click through this state to get the
    // latest callback without restarting the gesture loop.
    val currentOnClick = rememberUpdatedState(onClick)
    val density = LocalDensity.current
    // Level 0 gets the base 6 dp, and each deeper level adds 16 dp.
    val startPadding = 6.dp + TREE_LEVEL_INDENT * level
    // The outer 6 dp keeps the rounded tint off the sidebar edges. The Box is the anchor the
    // DropdownMenu is positioned against.
    Box(modifier.fillMaxWidth().padding(horizontal = 6.dp)) {
        // Clip comes before background, so the tint is rounded. pointerInput comes before the
        // inner padding, so the whole tinted area, indent included, takes presses.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(6.dp))
                .background(if (isSelected) MaterialTheme.colorScheme.primary.copy(alpha = 0.12f) else Color.Transparent)
                .pointerInput(isFolder) {
                    // awaitEachGesture runs the handler again for each new gesture after the
                    // previous one ends.
                    awaitEachGesture {
                        // Right click opens the menu at the pointer, a plain click opens, Ctrl/Shift+click selects.
                        if (isFolder) handleFolderRowPress(density, startPadding, menuOffset, isMenuOpen, currentOnClick)
                        else handleNoteRowPress(density, startPadding, menuOffset, isMenuOpen, currentOnClick)
                    }
                }
                .padding(start = startPadding, top = ROW_VERTICAL_PADDING, bottom = ROW_VERTICAL_PADDING)
                .heightIn(min = 30.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The caller's content comes first, and the menu button always closes the row.
            content()
            // Resetting the offset to zero opens the menu at its anchor, not at the spot of an
            // earlier right click.
            IconButton(onClick = { menuOffset.value = DpOffset.Zero; isMenuOpen.value = true }, modifier = Modifier.size(28.dp)) {
                Icon(Icons.Default.MoreVert, contentDescription = stringResource(Res.string.people_more), modifier = Modifier.size(16.dp))
            }
        }
        // The offset is measured from the Box, so a right click can open the menu where the
        // pointer was.
        DropdownMenu(expanded = isMenuOpen.value, onDismissRequest = { isMenuOpen.value = false }, offset = menuOffset.value) {
            // The close callback only clears isMenuOpen. Each item then runs its own action.
            menu { isMenuOpen.value = false }
        }
    }
}
