/*
 * Renders the body of the mobile editor toolbar by switching on the current MobileMenuState and
 * drawing one panel inside a column that animates its size. MAIN shows a single row: inline format
 * buttons while a single-block selection exists, otherwise the configured toolbar items plus a
 * keyboard-hide button. Every other state shows a drag handle that returns to MAIN, laid over a
 * height-capped scrolling slash or block list, the mention list, or a note, canvas or database
 * link picker. Each menu entry is wrapped in a remembered lambda that runs its action and then
 * calls onMenuStateChange(MAIN), so picking any entry closes the panel. Two flags are passed in as
 * MutableState, so the caller holds them and this code writes them; GlobalEditorState is read for
 * selection and credentials-form state.
 */
package com.fendato.presentation.shared.editor.toolbar

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardHide
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.TextAlignment
import com.fendato.presentation.shared.editor.GlobalEditorState
import com.fendato.presentation.shared.editor.links.CanvasLinkMenuContent
import com.fendato.presentation.shared.editor.links.DatabaseLinkMenuContent
import com.fendato.presentation.shared.editor.links.NoteLinkMenuContent
import com.fendato.presentation.shared.editor.mention.mentionMenuLabels
import com.fendato.presentation.shared.editor.mention.mentionMenuSections
import com.fendato.presentation.shared.editor.slash.DesktopSlashMenuContent
import com.fendato.presentation.shared.editor.slash.SlashMenuList
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_close_keyboard
import org.jetbrains.compose.resources.stringResource

// Toolbar body for the current mobile menu state: the format row, the slash and block menus,
// the mention list and the link pickers.
@Composable
private fun EditorToolbarMenuContent(
    mobileMenuState: MobileMenuState,
    isTextSelectedAcrossBlocks: Boolean,
    isNoteTitleFocused: Boolean,
    tint: Color,
    customIconSize: Dp,
    onToggleFormat: (String) -> Unit,
    keyboardController: SoftwareKeyboardController?,
    isChoosingHighlightColorState: MutableState<Boolean>,
    toolbarItems: List<KeyboardToolbarItem>,
    canUndo: Boolean,
    canRedo: Boolean,
    isEnabled: Boolean,
    buttonTint: Color,
    onToolbarItemClick: (KeyboardToolbarItem) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit,
    query: String,
    onClearSlashQuery: () -> Unit,
    onChangeBlockType: (String) -> Unit,
    onAdjustIndentation: (Boolean) -> Unit,
    onSetAlignment: (TextAlignment) -> Unit,
    onInsertMediaBlock: (String) -> Unit,
    onReplaceSlashQuery: (String) -> Unit,
    customProperties: List<com.fendato.domain.doc.NoteBlock.CustomProperty>,
    isLinkPanelFromSlashState: MutableState<Boolean>,
    insertTextAtCursor: (String) -> Unit,
    mentionQuery: String,
    allLinkableNotes: List<NoteMetadataEntity>,
    onMentionCreateBlank: () -> Unit,
    onMentionCreateNote: (String) -> Unit,
    onMentionNoteSelected: (NoteMetadataEntity) -> Unit,
    finishSlashLink: () -> Unit,
    onNoteLinkSelected: (String) -> Unit,
    onNoteLinkCreateNote: (String) -> Unit,
    onNoteLinkCreateBlank: () -> Unit,
    leaveLinkPanel: () -> Unit,
    loadLinkableCanvases: (String) -> List<NoteMetadataEntity>,
    onCanvasLinkSelected: (String) -> Unit,
    loadLinkableDatabases: (String) -> List<NoteMetadataEntity>,
    onDatabaseLinkSelected: (String) -> Unit
) {
    // Delegating to the caller's MutableState means the highlight button's toggle below writes
    // straight into state the caller holds, not into a local copy.
    var isChoosingHighlightColor by isChoosingHighlightColorState
    // Written only by the two media-insert paths: true when media is inserted from the slash menu
    // and false when it is inserted from the block menu.
    var isLinkPanelFromSlash by isLinkPanelFromSlashState

    // animateContentSize animates the height change when the state switches between the one-row
    // MAIN layout and the taller panels (up to 240 or 360 dp).
    Column(
        Modifier
            .fillMaxWidth()
            .animateContentSize()
    ) {
        when (mobileMenuState) {
            MobileMenuState.MAIN -> {
                // The format row needs a selection inside one block with the title unfocused; a
                // selection spanning blocks or a focused title falls back to the item row below,
                // even if text is selected.
                val hasSelection = GlobalEditorState.hasTextSelection && !isTextSelectedAcrossBlocks && !isNoteTitleFocused

                if (hasSelection) {
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 2.dp),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The last argument flips the highlight-color flag on each tap, so a first
                        // tap sets it true and a second sets it back to false.
                        InlineFormatButtons(tint, customIconSize, onToggleFormat, {
                            isChoosingHighlightColor = !isChoosingHighlightColor
                        })
                        // keyboardController is nullable; when it is null, tapping the button does
                        // nothing.
                        ToolbarButton(label = stringResource(Res.string.editor_close_keyboard), onClick = { keyboardController?.hide() }) {
                            Icon(
                                imageVector = Icons.Filled.KeyboardHide,
                                contentDescription = null,
                                tint = tint,
                                modifier = Modifier.size(customIconSize)
                            )
                        }
                    }
                } else {
                    Row(
                        Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 2.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives this scrolling row only the width left after the
                        // divider and close button, so a long item list scrolls sideways and the
                        // close button stays in place.
                        Row(
                            Modifier.weight(1f).horizontalScroll(rememberScrollState()),
                            horizontalArrangement = Arrangement.spacedBy(2.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            for (item in toolbarItems) {
                                // DIVIDER entries only draw a separator and skip the enabled, tint
                                // and click logic.
                                if (item == KeyboardToolbarItem.DIVIDER) { ToolbarDivider(tint); continue }
                                val btnEnabled = when (item) {
                                    // Undo and redo also need zero open credentials forms; for
                                    // example, canUndo true with openCredentialsFormCount 1 leaves
                                    // undo disabled.
                                    KeyboardToolbarItem.UNDO -> canUndo && GlobalEditorState.openCredentialsFormCount == 0
                                    KeyboardToolbarItem.REDO -> canRedo && GlobalEditorState.openCredentialsFormCount == 0
                                    else -> isEnabled
                                }
                                val btnTint = when (item) {
                                    // Only undo and redo dim themselves, to 30% alpha of tint,
                                    // when disabled; every other item keeps buttonTint whether
                                    // enabled or not.
                                    KeyboardToolbarItem.UNDO, KeyboardToolbarItem.REDO -> if (btnEnabled) tint else tint.copy(alpha = 0.3f)
                                    else -> buttonTint
                                }
                                // Keying remember on the callback and the item keeps each button's
                                // click lambda the same object across recompositions until one of
                                // those changes.
                                val onClick = remember(onToolbarItemClick, item) { { onToolbarItemClick(item) } }
                                ToolbarButton(btnEnabled, label(item), onClick) {
                                    Icon(
                                        imageVector = item.icon,
                                        contentDescription = null,
                                        tint = btnTint
                                    )
                                }
                            }
                        }
                        // The separator before the close button is drawn only when at least one
                        // item precedes it.
                        if (toolbarItems.isNotEmpty()) {
                            ToolbarDivider(tint)
                        }
                        ToolbarButton(label = stringResource(Res.string.editor_close_keyboard), onClick = { keyboardController?.hide() }) {
                            Icon(
                                imageVector = Icons.Filled.KeyboardHide,
                                contentDescription = null,
                                tint = tint,
                                modifier = Modifier.size(customIconSize)
                            )
                        }
                    }
                }
            }
            // Slash panel: the list is capped at 240 dp and scrolls vertically; the typed query
            // filters it.
            MobileMenuState.SLASH -> {
                Box(Modifier.fillMaxWidth()) {
                    // zIndex(1f) draws the handle above the scrolling list it overlaps; tapping it
                    // returns to MAIN without running any action.
                    MenuDragHandle(onClick = { onMenuStateChange(MobileMenuState.MAIN) }, modifier = Modifier.align(Alignment.TopCenter).zIndex(1f))
                    Box(Modifier.fillMaxWidth().heightIn(max = 240.dp).verticalScroll(rememberScrollState())) {
                        // Each slash callback follows the same order: onClearSlashQuery first,
                        // then the chosen action, then back to MAIN, so the query is cleared
                        // before the block is changed.
                        val onBlockTypeSelected = remember(onClearSlashQuery, onChangeBlockType, onMenuStateChange) {
                            { text: String ->
                                onClearSlashQuery()
                                onChangeBlockType(text)
                                onMenuStateChange(MobileMenuState.MAIN)
                            }
                        }
                        val onFormatToggled = remember(onClearSlashQuery, onToggleFormat, onMenuStateChange) {
                            { text: String ->
                                onClearSlashQuery()
                                onToggleFormat(text)
                                onMenuStateChange(MobileMenuState.MAIN)
                            }
                        }
                        val onIndentChanged = remember(onClearSlashQuery, onAdjustIndentation, onMenuStateChange) {
                            { value: Boolean ->
                                onClearSlashQuery()
                                onAdjustIndentation(value)
                                onMenuStateChange(MobileMenuState.MAIN)
                            }
                        }
                        val onAlignmentSelected = remember(onClearSlashQuery, onSetAlignment, onMenuStateChange) {
                            { value: TextAlignment ->
                                onClearSlashQuery()
                                onSetAlignment(value)
                                onMenuStateChange(MobileMenuState.MAIN)
                            }
                        }
                        val onMediaInserted = remember(onClearSlashQuery, onInsertMediaBlock, onMenuStateChange) {
                            { text: String ->
                                onClearSlashQuery()
                                // The flag is set before onInsertMediaBlock runs, so anything that
                                // call triggers already sees the insertion marked as coming from
                                // the slash menu.
                                isLinkPanelFromSlash = true
                                onInsertMediaBlock(text)
                                onMenuStateChange(MobileMenuState.MAIN)
                            }
                        }
                        // Unlike the other slash callbacks, this one does not call
                        // onClearSlashQuery; the query text goes to onReplaceSlashQuery instead.
                        val onQueryReplaced = remember(onReplaceSlashQuery, onMenuStateChange) {
                            { text: String ->
                                onReplaceSlashQuery(text)
                                onMenuStateChange(MobileMenuState.MAIN)
                            }
                        }
                        DesktopSlashMenuContent(
                            query,
                            onBlockTypeSelected,
                            onFormatToggled,
                            onIndentChanged,
                            onAlignmentSelected,
                            onMediaInserted,
                            onQueryReplaced,
                            customProperties = customProperties
                        )
                    }
                }
            }
            // Block menu, opened without a typed slash: same list content but a 360 dp cap, an
            // empty query and no query clearing before each action.
            MobileMenuState.MENU -> {
                Box(Modifier.fillMaxWidth()) {
                    MenuDragHandle(onClick = { onMenuStateChange(MobileMenuState.MAIN) }, modifier = Modifier.align(Alignment.TopCenter).zIndex(1f))
                    Box(Modifier.fillMaxWidth().heightIn(max = 360.dp).verticalScroll(rememberScrollState())) {
                        val onBlockTypeSelected = remember(onChangeBlockType, onMenuStateChange) {
                            { text: String ->
                                onChangeBlockType(text)
                                onMenuStateChange(MobileMenuState.MAIN)
                            }
                        }
                        val onFormatToggled = remember(onToggleFormat, onMenuStateChange) {
                            { text: String ->
                                onToggleFormat(text)
                                onMenuStateChange(MobileMenuState.MAIN)
                            }
                        }
                        val onIndentChanged = remember(onAdjustIndentation, onMenuStateChange) {
                            { value: Boolean ->
                                onAdjustIndentation(value)
                                onMenuStateChange(MobileMenuState.MAIN)
                            }
                        }
                        val onAlignmentSelected = remember(onSetAlignment, onMenuStateChange) {
                            { value: TextAlignment ->
                                onSetAlignment(value)
                                onMenuStateChange(MobileMenuState.MAIN)
                            }
                        }
                        val onMediaInserted = remember(onInsertMediaBlock, onMenuStateChange) {
                            { text: String ->
                                isLinkPanelFromSlash = false
                                onInsertMediaBlock(text)
                                onMenuStateChange(MobileMenuState.MAIN)
                            }
                        }
                        // Where the slash panel replaces its query text, this menu inserts the
                        // chosen text at the cursor.
                        val onTextInserted = remember(onMenuStateChange) {
                            { text: String ->
                                insertTextAtCursor(text)
                                onMenuStateChange(MobileMenuState.MAIN)
                            }
                        }
                        DesktopSlashMenuContent(
                            "",
                            onBlockTypeSelected,
                            onFormatToggled,
                            onIndentChanged,
                            onAlignmentSelected,
                            onMediaInserted,
                            onTextInserted,
                            customProperties = customProperties
                        )
                    }
                }
            }
            MobileMenuState.MENTION -> {
                Box(Modifier.fillMaxWidth()) {
                    MenuDragHandle(onClick = { onMenuStateChange(MobileMenuState.MAIN) }, modifier = Modifier.align(Alignment.TopCenter).zIndex(1f))
                    Box(Modifier.fillMaxWidth().heightIn(max = 240.dp).verticalScroll(rememberScrollState())) {
                        // Both counts start at 5 and, because remember is keyed on mentionQuery,
                        // reset to 5 whenever the query changes; each show-more tap adds 5, so 5
                        // becomes 10, then 15.
                        var shownNoteCount by remember(mentionQuery) { mutableIntStateOf(5) }
                        var shownPeopleCount by remember(mentionQuery) { mutableIntStateOf(5) }
                        // Labels are recomputed from the query on every composition and are also a
                        // key of the remember below.
                        val labels = mentionMenuLabels(mentionQuery)
                        // Because the counts are remember keys, bumping shownNoteCount from 5 to
                        // 10 rebuilds the sections with ten notes; a new query or note list also
                        // rebuilds them.
                        val mentionSections = remember(mentionQuery, allLinkableNotes, shownNoteCount, shownPeopleCount, labels) {
                            mentionMenuSections(
                                labels,
                                mentionQuery,
                                allLinkableNotes,
                                shownNoteCount,
                                shownPeopleCount,
                                { shownNoteCount += 5 },
                                { shownPeopleCount += 5 },
                                onMentionCreateBlank,
                                onMentionCreateNote,
                                { note: NoteMetadataEntity -> onMentionNoteSelected(note) }
                            )
                        }

                        // SlashMenuList draws the mention sections, so mentions reuse the slash
                        // menu's list layout.
                        SlashMenuList(mentionSections)
                    }
                }
            }
            // Link pickers have no height cap here and no scroll box of their own; the handle
            // still returns to MAIN without linking.
            MobileMenuState.LINK_TO_NOTE -> {
                Box(Modifier.fillMaxWidth()) {
                    MenuDragHandle(onClick = { onMenuStateChange(MobileMenuState.MAIN) }, modifier = Modifier.align(Alignment.TopCenter).zIndex(1f))
                    // Every link action runs finishSlashLink first, then the specific link or
                    // create call, then returns to MAIN.
                    val finishSlashLinkClicked = remember(finishSlashLink, onNoteLinkSelected, onMenuStateChange) {
                        { text: String ->
                            finishSlashLink()
                            onNoteLinkSelected(text)
                            onMenuStateChange(MobileMenuState.MAIN)
                        }
                    }
                    val createNoteClicked = remember(finishSlashLink, onNoteLinkCreateNote, onMenuStateChange) {
                        { text: String ->
                            finishSlashLink()
                            onNoteLinkCreateNote(text)
                            onMenuStateChange(MobileMenuState.MAIN)
                        }
                    }
                    // Creating a blank note takes no text, so this callback has no parameter, but
                    // it keeps the same three-step order.
                    val createBlankClicked = remember(finishSlashLink, onNoteLinkCreateBlank, onMenuStateChange) {
                        {
                            finishSlashLink()
                            onNoteLinkCreateBlank()
                            onMenuStateChange(MobileMenuState.MAIN)
                        }
                    }
                    // Dismissing from inside the picker goes to leaveLinkPanel, not straight to
                    // onMenuStateChange(MAIN) as the drag handle does.
                    NoteLinkMenuContent(
                        allLinkableNotes,
                        finishSlashLinkClicked,
                        createNoteClicked,
                        createBlankClicked,
                        forceExpanded = false,
                        onDismiss = leaveLinkPanel
                    )
                }
            }
            // Canvas links get the loader function, not a ready list, and the picker calls it with
            // a String; there is no create action.
            MobileMenuState.LINK_TO_CANVAS -> {
                Box(Modifier.fillMaxWidth()) {
                    MenuDragHandle(onClick = { onMenuStateChange(MobileMenuState.MAIN) }, modifier = Modifier.align(Alignment.TopCenter).zIndex(1f))
                    val finishSlashLinkClicked = remember(finishSlashLink, onCanvasLinkSelected, onMenuStateChange) {
                        { text: String ->
                            finishSlashLink()
                            onCanvasLinkSelected(text)
                            onMenuStateChange(MobileMenuState.MAIN)
                        }
                    }
                    // The canvas picker has only a select callback; forceExpanded is false and
                    // dismissal again goes to leaveLinkPanel.
                    CanvasLinkMenuContent(
                        loadLinkableCanvases,
                        finishSlashLinkClicked,
                        forceExpanded = false,
                        onDismiss = leaveLinkPanel
                    )
                }
            }
            // Database links follow the canvas pattern exactly: a loader function, a single select
            // callback and the same finish-then-return order.
            MobileMenuState.LINK_TO_DATABASE -> {
                Box(Modifier.fillMaxWidth()) {
                    MenuDragHandle(onClick = { onMenuStateChange(MobileMenuState.MAIN) }, modifier = Modifier.align(Alignment.TopCenter).zIndex(1f))
                    val finishSlashLinkClicked = remember(finishSlashLink, onDatabaseLinkSelected, onMenuStateChange) {
                        { text: String ->
                            finishSlashLink()
                            onDatabaseLinkSelected(text)
                            onMenuStateChange(MobileMenuState.MAIN)
                        }
                    }
                    DatabaseLinkMenuContent(
                        loadLinkableDatabases,
                        finishSlashLinkClicked,
                        forceExpanded = false,
                        onDismiss = leaveLinkPanel
                    )
                }
            }
        }
    }
}
