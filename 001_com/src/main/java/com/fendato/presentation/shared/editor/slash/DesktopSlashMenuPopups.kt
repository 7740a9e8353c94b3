/*
 * Builds the editor's slash-command list and shows the slash and link popups on desktop.
 * rememberSlashMenuSections filters commands for the current query and keeps the result until one
 * of its keys changes. DesktopSlashMenuPopups then shows those sections and the note, canvas and
 * database link menus, all anchored to one thin box placed at the caret rectangle. Every menu
 * choice goes through EditorActions. A link choice inserts its block before the menu is dismissed,
 * and Back dismisses the open link menu before calling the shared back callback.
 */
package com.fendato.presentation.shared.editor.slash

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.PopupProperties

import com.fendato.data.local.room.entity.CustomPropertyEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.editor.EditorActions
import com.fendato.presentation.shared.editor.links.CanvasLinkMenu
import com.fendato.presentation.shared.editor.links.DatabaseLinkMenu
import com.fendato.presentation.shared.editor.links.NoteLinkMenu
import com.fendato.ui.theme.LocalUsesTwentyFourHourClock

import kotlin.math.roundToInt

/** Builds the slash-menu sections for the current query; empty while the slash menu is not active here. */
@Composable
fun rememberSlashMenuSections(
    isSlashMenuActiveHere: Boolean,
    slashQuery: String,
    customProperties: List<CustomPropertyEntity>,
    actions: EditorActions,
    onDismissSlashMenu: () -> Unit,
    onChooseHighlightColor: () -> Unit,
): List<SlashMenuSectionData> {
    // The remember calculation block is not composable, so composition locals and composable
    // helpers such as rememberSlashMenuLabels must be read here, outside it.
    val usesTwentyFourHourClock = LocalUsesTwentyFourHourClock.current
    val slashMenuLabels = rememberSlashMenuLabels()
    // Only these values are keys. The callbacks are not, so the section lambdas keep the actions
    // and callbacks captured when the list was last rebuilt.
    return remember(
        slashQuery,
        isSlashMenuActiveHere,
        customProperties,
        usesTwentyFourHourClock,
        slashMenuLabels,
    ) {
        // An inactive menu yields an empty list, so no filtering is done while the slash menu is
        // closed here.
        if (isSlashMenuActiveHere) {
            // Inserted text gets a trailing space, so a replacement of "12:30" replaces the slash
            // query with "12:30 ".
            filteredSlashMenuSections(
                labels = slashMenuLabels,
                query = slashQuery,
                onChangeBlockType = { type -> actions.onChangeBlockType(type) },
                onToggleFormat = { format ->
                    if (format == "highlight") {
                        // Highlight is not toggled directly. The slash menu closes first, and then
                        // the color chooser opens.
                        onDismissSlashMenu()
                        onChooseHighlightColor()
                    } else {
                        actions.onToggleFormat(format)
                    }
                },
                onAdjustIndentation = { delta -> actions.onAdjustIndentation(delta) },
                onSetAlignment = { alignment -> actions.onSetBlockAlignment(alignment) },
                onInsertMediaBlock = { command -> actions.onInsertMediaBlock(command) },
                onInsertText = { replacement -> actions.onReplaceSlashQuery("$replacement ") },
                usesTwentyFourHourClock = usesTwentyFourHourClock,
                customProperties = customProperties,
            )
        } else {
            emptyList()
        }
    }
}

/** Shows the slash menu and the note, canvas and database link menus anchored at [anchorRect]. */
@Composable
fun DesktopSlashMenuPopups(
    anchorRect: Rect,
    isSlashMenuActiveHere: Boolean,
    slashMenuSections: List<SlashMenuSectionData>,
    slashMenuSelectedIndex: Int,
    onDismissSlashMenu: () -> Unit,
    isNoteLinkMenuActiveHere: Boolean,
    onDismissNoteLinkMenu: () -> Unit,
    isCanvasLinkMenuActiveHere: Boolean,
    onDismissCanvasLinkMenu: () -> Unit,
    isDatabaseLinkMenuActiveHere: Boolean,
    onDismissDatabaseLinkMenu: () -> Unit,
    onLinkMenuBack: (() -> Unit)?,
    allLinkableNotes: List<NoteMetadataEntity>,
    actions: EditorActions,
) {
    // Density converts the anchor height from pixels to dp.
    val density = LocalDensity.current

    // The anchor's top-left corner is rounded to whole pixels, so a left of 10.6 becomes 11. The
    // box is 1 dp wide and as tall as the anchor, and every popup below is laid out against it.
    Box(
        modifier = Modifier
            .offset { IntOffset(anchorRect.left.roundToInt(), anchorRect.top.roundToInt()) }
            .size(
                width = 1.dp,
                height = with(density) { (anchorRect.bottom - anchorRect.top).toDp() },
            ),
    ) {
        if (isSlashMenuActiveHere) {
            // A non-focusable popup leaves keyboard input with the window underneath. The
            // highlighted row therefore comes from slashMenuSelectedIndex, not from focus inside
            // the popup.
            FendatoDesktopMenu(
                expanded = true,
                onDismissRequest = onDismissSlashMenu,
                modifier = Modifier
                    .width(290.dp)
                    .heightIn(max = 400.dp),
                properties = PopupProperties(focusable = false),
            ) {
                SlashMenuList(
                    sections = slashMenuSections,
                    selectedIndex = slashMenuSelectedIndex,
                )
            }
        }

        if (isNoteLinkMenuActiveHere) {
            // Each callback is remembered against actions and its dismiss callback, so it keeps
            // the same identity across recompositions until one of those changes.
            NoteLinkMenu(
                expanded = true,
                onDismissRequest = onDismissNoteLinkMenu,
                allLinkableNotes = allLinkableNotes,
                onNoteSelected = remember(actions, onDismissNoteLinkMenu) {
                    { noteId ->
                        actions.onInsertLinkedNoteBlock(noteId)
                        onDismissNoteLinkMenu()
                    }
                },
                onCreateNote = remember(actions, onDismissNoteLinkMenu) {
                    { title ->
                        val newNoteId = actions.onCreateLinkedNote(title)
                        // The id returned by onCreateLinkedNote is what links the new block to the
                        // newly created note.
                        actions.onInsertLinkedNoteBlock(newNoteId)
                        onDismissNoteLinkMenu()
                    }
                },
                onCreateBlankNote = remember(actions, onDismissNoteLinkMenu) {
                    {
                        // The order is create, insert, dismiss, then navigate. The link block is
                        // added and the menu closed in the current note before onNoteLinkClick
                        // moves to the new note.
                        val newNoteId = actions.onCreateLinkedNote("Untitled")
                        actions.onInsertLinkedNoteBlock(newNoteId)
                        onDismissNoteLinkMenu()
                        actions.onNoteLinkClick(newNoteId)
                    }
                },
                onBack = onLinkMenuBack?.let { back ->
                    remember(onDismissNoteLinkMenu, back) { { onDismissNoteLinkMenu(); back() } }
                },
            )
        }

        if (isCanvasLinkMenuActiveHere) {
            // The menu receives a function reference and calls it to load canvases itself, instead
            // of receiving a ready-made list.
            CanvasLinkMenu(
                expanded = true,
                onDismissRequest = onDismissCanvasLinkMenu,
                loadCanvases = remember(actions) { actions::getLinkableCanvases },
                onCanvasSelected = remember(actions, onDismissCanvasLinkMenu) {
                    { canvasNoteId ->
                        actions.onInsertCanvasBlock(canvasNoteId)
                        // The canvas block is inserted before the menu closes.
                        onDismissCanvasLinkMenu()
                    }
                },
                onBack = onLinkMenuBack?.let { back ->
                    remember(onDismissCanvasLinkMenu, back) {
                        { onDismissCanvasLinkMenu(); back() }
                    }
                },
            )
        }

        if (isDatabaseLinkMenuActiveHere) {
            // The database menu is wired the same way as the canvas menu: a loader reference,
            // insert then dismiss on selection, and dismiss then back on Back.
            DatabaseLinkMenu(
                expanded = true,
                onDismissRequest = onDismissDatabaseLinkMenu,
                loadDatabases = remember(actions) { actions::getLinkableDatabases },
                onDatabaseSelected = remember(actions, onDismissDatabaseLinkMenu) {
                    { databaseId ->
                        actions.onInsertLinkedDatabaseBlock(databaseId)
                        // The linked database block is inserted before the menu closes.
                        onDismissDatabaseLinkMenu()
                    }
                },
                onBack = onLinkMenuBack?.let { back ->
                    remember(onDismissDatabaseLinkMenu, back) {
                        { onDismissDatabaseLinkMenu(); back() }
                    }
                },
            )
        }
    }
}
