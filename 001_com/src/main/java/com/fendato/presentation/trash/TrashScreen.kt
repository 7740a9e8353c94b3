/*
 * Builds the trash screen: trashed notes from TrashViewModel are shown in an adaptive grid, or an
 * empty-state message when there are none, under a header bar drawn on top. The header's measured
 * height is stored in state and fed back into the grid's top padding, so the first row starts
 * below the bar, and one HazeState is shared so the header can blur whatever scrolls beneath it.
 * On mobile, tapping a card selects it and opens a bottom sheet to restore or delete it; on
 * desktop, each card opens a right-click menu instead. The header's empty-trash action opens a
 * confirmation sheet that calls emptyTrash.
 */
package com.fendato.presentation.trash

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.home.NoteCard
import com.fendato.presentation.shared.components.FendatoBlur
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import com.fendato.presentation.shared.components.FendatoTopHeaderBar
import com.fendato.presentation.shared.components.FendatoVerticalScrollbar
import com.fendato.presentation.shared.components.TopBarIconButton
import com.fendato.presentation.shared.components.orHighContrastLine
import com.fendato.presentation.shared.components.smoothWheelScroll
import com.fendato.presentation.shared.components.topHeaderBarPadding
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_back
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.trash_delete_permanently
import fendato.shared.generated.resources.trash_empty_trash
import fendato.shared.generated.resources.trash_empty_trash_question
import fendato.shared.generated.resources.trash_empty_trash_subtitle
import fendato.shared.generated.resources.trash_empty_trash_tooltip
import fendato.shared.generated.resources.trash_is_empty
import fendato.shared.generated.resources.trash_manage_note
import fendato.shared.generated.resources.trash_manage_note_subtitle
import fendato.shared.generated.resources.trash_restore_note
import fendato.shared.generated.resources.trash_title
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * Used as both start and end padding of the grid, so the two edges always match.
 */
private val HORIZONTAL_PADDING = 16.dp

@Composable
fun TrashScreen(
    onNavigateBack: () -> Unit,
    viewModel: TrashViewModel = koinViewModel(),
) {
    // Collected as Compose state, so any emission from the view model recomposes the grid; a note
    // missing from parentTitlesByNoteId gets a null parent title.
    val trashedNotes by viewModel.trashedNotes.collectAsState()
    val parentTitlesByNoteId by viewModel.parentTitlesByNoteId.collectAsState()
    
    // A non-null value both opens ManageNoteBottomSheet and names the note its actions apply to;
    // null means the sheet is closed.
    var selectedNoteToManage by remember { mutableStateOf<NoteMetadataEntity?>(null) }
    var showEmptyTrashConfirm by remember { mutableStateOf(false) }
    
    val density = LocalDensity.current
    // Starts at 0, so on the first frame the grid's top padding is only 8.dp until the header
    // reports its size; e.g. a 128px header at density 2 becomes 64.dp, giving 72.dp of top
    // padding.
    var topBarHeightPx by remember { mutableFloatStateOf(0f) }
    val topBarHeightDp = with(density) { topBarHeightPx.toDp() }

    // On desktop the screen paints no background of its own, so whatever is behind it shows
    // through.
    val backgroundColor = if (isDesktopPlatform()) Color.Transparent else MaterialTheme.colorScheme.background
    
    // Both the empty-state box and the grid register as hazeSource with this state, and the header
    // bar and its button receive it, so they can blur the content beneath them.
    val hazeState = remember { HazeState() }
    val gridState = rememberLazyGridState()
    // Fade in the header edge once the grid is scrolled away from the top
    val topEdgeFadeAlpha by remember {
        // derivedStateOf means readers recompose only when the result flips between 0f and 1f, not
        // on every scroll pixel; e.g. index 0 with offset 5 already yields 1f.
        derivedStateOf {
            if (gridState.firstVisibleItemIndex <= 0 && gridState.firstVisibleItemScrollOffset <= 0) 0f else 1f
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // With no notes, neither the grid nor the scrollbar is composed, and the header's
        // empty-trash button is hidden as well.
        if (trashedNotes.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .hazeSource(hazeState)
                    .background(backgroundColor)
                    .padding(top = topBarHeightDp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(Res.string.trash_is_empty),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        } else {
            // Adaptive(150.dp) fits as many columns of at least 150.dp as the width allows; e.g.
            // 400.dp minus 32.dp of padding leaves 368.dp, and with 12.dp spacing that gives two
            // columns.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(150.dp),
                modifier = Modifier
                    .fillMaxSize()
                    .hazeSource(hazeState)
                    .background(backgroundColor)
                    .smoothWheelScroll(gridState),
                state = gridState,
                contentPadding = PaddingValues(
                    start = HORIZONTAL_PADDING,
                    top = topBarHeightDp + 8.dp,
                    end = HORIZONTAL_PADDING,
                    bottom = 80.dp,
                ),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Keying by noteId keeps each item's state tied to its note when notes are
                // removed; a lazy grid rejects two items with the same key, so noteIds must be
                // unique in the list.
                items(trashedNotes, key = { it.noteId }) { note ->
                    val parentTitle = parentTitlesByNoteId[note.noteId]
                    // The platform is checked for each item, choosing between a card with a
                    // context menu and a plain card that opens the sheet.
                    if (isDesktopPlatform()) {
                        DesktopTrashNoteCard(
                            note = note,
                            parentTitle = parentTitle,
                            onRestore = { viewModel.restoreNote(note.noteId) },
                            onPermanentlyDelete = {
                                viewModel.permanentlyDelete(note.noteId, note.filePath)
                            },
                        )
                    } else {
                        // Click and long click do the same thing here: both select the note and
                        // open the manage sheet, and selection mode is never used.
                        NoteCard(
                            note = note,
                            isSelected = false,
                            onClick = { selectedNoteToManage = note },
                            onLongClick = { selectedNoteToManage = note },
                            isSelectionMode = false,
                            parentFolderName = parentTitle,
                        )
                    }
                }
            }

            // The top padding matches the grid's contentPadding, so the scrollbar track starts
            // below the header rather than behind it.
            FendatoVerticalScrollbar(
                gridState,
                Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .padding(top = topBarHeightDp + 8.dp, bottom = 24.dp),
            )
        }

        // zIndex draws the header above the grid, and onGloballyPositioned updates topBarHeightPx
        // after each layout, which recomposes the padding values above.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .zIndex(10f)
                .onGloballyPositioned { coordinates ->
                    topBarHeightPx = coordinates.size.height.toFloat()
                },
        ) {
            FendatoTopHeaderBar(
                title = stringResource(Res.string.trash_title),
                backContentDescription = stringResource(Res.string.common_back),
                onBackClick = onNavigateBack,
                topEdgeFadeAlpha = topEdgeFadeAlpha,
                hazeState = hazeState,
                contentPadding = topHeaderBarPadding(horizontal = 16.dp),
                actions = {
                    if (trashedNotes.isNotEmpty()) {
                        // Only offered when there is something to empty; the click merely opens
                        // the confirmation sheet, and nothing is deleted until it is confirmed.
                        TopBarIconButton(
                            rememberVectorPainter(Icons.Default.DeleteSweep),
                            stringResource(Res.string.trash_empty_trash),
                            Color.Transparent,
                            MaterialTheme.colorScheme.error,
                            hazeState,
                            FendatoBlur.regular,
                            tooltip = stringResource(Res.string.trash_empty_trash_tooltip),
                            onClick = { showEmptyTrashConfirm = true },
                        )
                    }
                },
            )
        }

        // The sheet's open state is derived from selectedNoteToManage rather than stored
        // separately, so clearing the selection is what closes it.
        ManageNoteBottomSheet(
            expanded = selectedNoteToManage != null,
            onDismiss = { selectedNoteToManage = null },
            onRestore = {
                selectedNoteToManage?.let { 
                    // The id is read before the selection is cleared; the let parameter still
                    // holds the note after the state becomes null, so the order works either way.
                    val noteId = it.noteId
                    selectedNoteToManage = null
                    viewModel.restoreNote(noteId)
                }
            },
            onPermanentlyDelete = {
                selectedNoteToManage?.let { 
                    // The selection is cleared, closing the sheet, before the view model is asked
                    // to delete the note's record and file path.
                    selectedNoteToManage = null
                    viewModel.permanentlyDelete(it.noteId, it.filePath)
                }
            },
        )

        // Confirming first hides the sheet and then asks the view model to empty the whole trash.
        EmptyTrashBottomSheet(
            expanded = showEmptyTrashConfirm,
            onDismiss = { showEmptyTrashConfirm = false },
            onConfirmEmpty = {
                showEmptyTrashConfirm = false
                viewModel.emptyTrash()
            },
        )
    }
}

@Composable
internal fun DesktopTrashNoteCard(
    note: NoteMetadataEntity,
    parentTitle: String?,
    onRestore: () -> Unit,
    onPermanentlyDelete: () -> Unit,
) {
    // Each card keeps its own menu state, so opening one card's menu does not affect the others.
    val isMenuOpen = remember { mutableStateOf(false) }
    val menuOffset = remember { mutableStateOf(DpOffset.Zero) }

    // The key Unit means the gesture handler is never restarted; it writes to the remembered state
    // holders, so recomposition sees the new values.
    Box(
        modifier = Modifier.pointerInput(Unit) {
            // awaitEachGesture inspects only the first event of each gesture, then waits for all
            // pointers to lift before starting again.
            awaitEachGesture {
                // Open the context menu at the pointer position on a secondary click
                val event = awaitPointerEvent()
                // Only a press with the secondary button opens the menu; other presses are not
                // handled here.
                if (event.type == PointerEventType.Press && event.buttons.isSecondaryPressed) {
                    // The position is relative to this card's box, so the menu is placed where the
                    // card was clicked.
                    val position = event.changes.first().position
                    // Pixels are converted to dp for offset; e.g. x = 300px at density 2 gives
                    // 150.dp.
                    menuOffset.value = DpOffset(position.x.toDp(), position.y.toDp())
                    isMenuOpen.value = true
                }
            }
        },
    ) {
        // The card's own handlers are empty on desktop, so restore and delete are reachable only
        // through the context menu.
        NoteCard(
            note = note,
            isSelected = false,
            onClick = {},
            onLongClick = {},
            isSelectionMode = false,
            parentFolderName = parentTitle,
        )

        // The wrapper box is moved to the stored pointer offset, so the menu is anchored at the
        // click point instead of the card's corner.
        Box(modifier = Modifier.offset(x = menuOffset.value.x, y = menuOffset.value.y)) {
            FendatoDesktopMenu(
                expanded = isMenuOpen.value,
                onDismissRequest = { isMenuOpen.value = false },
            ) {
                // Each option closes the menu before invoking its callback.
                FendatoDesktopMenuOption(
                    text = stringResource(Res.string.trash_restore_note),
                    onClick = {
                        isMenuOpen.value = false
                        onRestore()
                    },
                    leadingIcon = {
                        Icon(imageVector = Icons.Default.Restore, contentDescription = null)
                    },
                )
                // Styled with the error color, like the destructive item in the mobile sheet.
                FendatoDesktopMenuOption(
                    text = stringResource(Res.string.trash_delete_permanently),
                    onClick = {
                        isMenuOpen.value = false
                        onPermanentlyDelete()
                    },
                    leadingIcon = {
                        Icon(imageVector = Icons.Default.DeleteForever, contentDescription = null)
                    },
                    contentColor = MaterialTheme.colorScheme.error,
                )
            }
        }
    }
}

@Composable
fun ManageNoteBottomSheet(
    expanded: Boolean,
    onDismiss: () -> Unit,
    onRestore: () -> Unit,
    onPermanentlyDelete: () -> Unit,
) {
    // Each action in the sheet is passed to the closeAnd lambda supplied by FendatoBottomSheet
    // rather than being called directly.
    FendatoBottomSheet(
        expanded = expanded,
        onDismiss = onDismiss,
        title = stringResource(Res.string.trash_manage_note),
        subtitle = stringResource(Res.string.trash_manage_note_subtitle),
    ) { closeAnd ->
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
            BottomSheetActionItem(
                icon = Icons.Default.Restore,
                text = stringResource(Res.string.trash_restore_note),
                onClick = { closeAnd(onRestore) },
            )
            HorizontalDivider(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                color = MaterialTheme.colorScheme.outline.copy(alpha = 0.15f).orHighContrastLine(),
            )
            BottomSheetActionItem(
                icon = Icons.Default.DeleteForever,
                text = stringResource(Res.string.trash_delete_permanently),
                isDestructive = true,
                onClick = { closeAnd(onPermanentlyDelete) },
            )

            // Cancel also goes through closeAnd, handing it onDismiss.
            FendatoButtonPrimary(
                text = stringResource(Res.string.common_cancel),
                onClick = { closeAnd(onDismiss) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 12.dp),
            )
        }
    }
}

@Composable
fun EmptyTrashBottomSheet(
    expanded: Boolean,
    onDismiss: () -> Unit,
    onConfirmEmpty: () -> Unit,
) {
    // This scope belongs to this composable and is used only by the confirm action below.
    val scope = rememberCoroutineScope()
    FendatoBottomSheet(
        expanded = expanded,
        onDismiss = onDismiss,
        title = stringResource(Res.string.trash_empty_trash_question),
        subtitle = stringResource(Res.string.trash_empty_trash_subtitle),
    ) { closeAnd ->
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
            // Unlike the cancel path, onConfirmEmpty is not handed to closeAnd directly; it is
            // launched in a coroutine from the remembered scope.
            BottomSheetActionItem(
                icon = Icons.Default.DeleteSweep,
                text = stringResource(Res.string.trash_empty_trash),
                isDestructive = true,
                onClick = { closeAnd { scope.launch { onConfirmEmpty() } } },
            )

            FendatoButtonPrimary(
                text = stringResource(Res.string.common_cancel),
                onClick = { closeAnd(onDismiss) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 12.dp),
            )
        }
    }
}

@Composable
private fun BottomSheetActionItem(
    icon: ImageVector,
    text: String,
    isDestructive: Boolean = false,
    onClick: () -> Unit,
) {
    // Destructive actions use the theme's error color for both icon and text; all others use
    // onSurface.
    val contentColor = if (isDestructive) {
        MaterialTheme.colorScheme.error
    } else {
        MaterialTheme.colorScheme.onSurface
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the text next to it names the action.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = contentColor,
        )
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            text = text,
            color = contentColor,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}
