package com.fendato.presentation.shared.editor.toolbar

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.Dp
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.TextAlignment
import com.fendato.presentation.shared.editor.EditorEventBus
import com.fendato.presentation.shared.editor.GlobalEditorState
import com.fendato.presentation.shared.editor.text.currentDateText
import com.fendato.presentation.shared.editor.text.currentTimeText
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_close_keyboard_title_case
import fendato.shared.generated.resources.keyboard
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

// Click handlers of the editor toolbar, the slash-menu callbacks and a few small composable icons.

private fun onMediaTypeSelected(
    onInsertMediaBlock: (String) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit,
    lastMediaSelectionWasLinkPanelFromSlash: MutableState<Boolean>,
    type: String
) {
    // Toolbar-originated media inserts always reset the flag, so a panel opened from here is never
    // treated as coming from the slash menu.
    lastMediaSelectionWasLinkPanelFromSlash.value = false
    onInsertMediaBlock(type)
    onMenuStateChange(mobileMenuStateAfterInserting(type))
}

/**
 * Text is dropped silently when neither the title nor any block has focus.
 */
private fun insertTextIntoFocusedBlock(text: String) {
    // The note title uses a fixed target id; otherwise the focused block receives the text.
    val targetBlockId = if (GlobalEditorState.isNoteTitleFocused) "note_title_field" else GlobalEditorState.currentlyFocusedBlockId
    if (targetBlockId != null) {
        EditorEventBus.requestInsertText(targetBlockId, text)
    }
}

private fun onToolbarItemClick(
    onUndo: () -> Unit,
    onRedo: () -> Unit,
    keyboardController: SoftwareKeyboardController?,
    onSelectCurrentBlock: () -> Unit,
    insertTextAtCursor: (String) -> Unit,
    usesTwentyFourHourClock: Boolean,
    onChangeBlockType: (String) -> Unit,
    insertBlockFromToolbar: (String) -> Unit,
    onToggleFormat: (String) -> Unit,
    onSetAlignment: (TextAlignment) -> Unit,
    onAdjustIndentation: (Boolean) -> Unit,
    isChoosingHighlightColor: MutableState<Boolean>,
    item: KeyboardToolbarItem
) {
    // Each KeyboardToolbarItem needs a branch here. The string keys must match the ones the
    // receiving handlers recognise.
    when (item) {
        // Any cross-block selection is cleared before undo runs. The safe call makes this a no-op
        // when no clearing hook is registered.
        KeyboardToolbarItem.UNDO -> { GlobalEditorState.clearTextSelectionAcrossBlocks?.invoke(); onUndo() }
        // Cleared before redo for the same reason as undo.
        KeyboardToolbarItem.REDO -> { GlobalEditorState.clearTextSelectionAcrossBlocks?.invoke(); onRedo() }
        // Unlike text insertion, this ignores title focus and does nothing when no block is
        // focused.
        KeyboardToolbarItem.LINK_TO_NOTE -> GlobalEditorState.currentlyFocusedBlockId?.let { targetId ->
            EditorEventBus.requestInsertMention(targetId)
        }
        // The keyboard is hidden before the block is selected. A null controller skips the hide
        // but still selects.
        KeyboardToolbarItem.SELECT_BLOCK -> { keyboardController?.hide(); onSelectCurrentBlock() }
        // The clock flag decides between 24-hour and 12-hour time text.
        KeyboardToolbarItem.CURRENT_TIME -> insertTextAtCursor(currentTimeText(usesTwentyFourHourClock))
        KeyboardToolbarItem.CURRENT_DATE -> insertTextAtCursor(currentDateText())
        KeyboardToolbarItem.TEXT -> onChangeBlockType("text")
        KeyboardToolbarItem.HEADING_1 -> onChangeBlockType("h1")
        KeyboardToolbarItem.HEADING_2 -> onChangeBlockType("h2")
        KeyboardToolbarItem.CHECKBOX -> onChangeBlockType("checkbox")
        KeyboardToolbarItem.BULLETED_LIST -> onChangeBlockType("bullet")
        KeyboardToolbarItem.NUMBERED_LIST -> onChangeBlockType("number")
        KeyboardToolbarItem.TOGGLE_LIST -> onChangeBlockType("toggle")
        KeyboardToolbarItem.QUOTE -> onChangeBlockType("quote")
        KeyboardToolbarItem.CALLOUT -> onChangeBlockType("callout")
        KeyboardToolbarItem.CODE -> onChangeBlockType("code")
        KeyboardToolbarItem.VOICE_NOTE -> onChangeBlockType("voice")
        KeyboardToolbarItem.IMAGE -> insertBlockFromToolbar("image")
        KeyboardToolbarItem.DOCUMENT -> insertBlockFromToolbar("document")
        KeyboardToolbarItem.WEB_BOOKMARK -> insertBlockFromToolbar("bookmark")
        KeyboardToolbarItem.SIMPLE_TABLE -> insertBlockFromToolbar("table")
        KeyboardToolbarItem.DATABASE -> insertBlockFromToolbar("database")
        KeyboardToolbarItem.CANVAS -> insertBlockFromToolbar("canvas")
        KeyboardToolbarItem.LINKED_NOTE -> insertBlockFromToolbar("linked_note")
        KeyboardToolbarItem.LINKED_CANVAS -> insertBlockFromToolbar("linked_canvas")
        KeyboardToolbarItem.LINKED_DATABASE -> insertBlockFromToolbar("linked_database")
        // Dividers go through onChangeBlockType, so they convert the current block instead of
        // inserting a new one.
        KeyboardToolbarItem.SOLID_LINE_DIVIDER -> onChangeBlockType("divider_solid")
        KeyboardToolbarItem.THREE_DOTS_DIVIDER -> onChangeBlockType("divider_dots")
        KeyboardToolbarItem.BOLD -> onToggleFormat("bold")
        KeyboardToolbarItem.ITALIC -> onToggleFormat("italic")
        KeyboardToolbarItem.STRIKETHROUGH -> onToggleFormat("strike")
        KeyboardToolbarItem.UNDERLINE -> onToggleFormat("underline")
        // Highlight only toggles the colour-picker state. No format is applied until a colour is
        // chosen.
        KeyboardToolbarItem.HIGHLIGHT ->
            isChoosingHighlightColor.value = !isChoosingHighlightColor.value
        KeyboardToolbarItem.ALIGN_LEFT -> onSetAlignment(TextAlignment.LEFT)
        KeyboardToolbarItem.ALIGN_RIGHT -> onSetAlignment(TextAlignment.RIGHT)
        KeyboardToolbarItem.ALIGN_CENTER -> onSetAlignment(TextAlignment.CENTER)
        KeyboardToolbarItem.JUSTIFY -> onSetAlignment(TextAlignment.JUSTIFY)
        KeyboardToolbarItem.DECREASE_INDENT -> onAdjustIndentation(false)
        KeyboardToolbarItem.INCREASE_INDENT -> onAdjustIndentation(true)
        // tryEmit does not suspend, and its result is ignored.
        KeyboardToolbarItem.MORE_BLOCKS -> EditorEventBus.insertSlashEvent.tryEmit(Unit)
        // This item has no action.
        KeyboardToolbarItem.DIVIDER -> Unit
    }
}

@Composable
private fun CloseKeyboardIcon(customIconSize: Dp, tint: Color) {
    Icon(
        painter = painterResource(Res.drawable.keyboard),
        contentDescription = stringResource(Res.string.editor_close_keyboard_title_case),
        modifier = Modifier.size(customIconSize),
        tint = tint
    )
}

@Composable
private fun ToolbarItemIcon(item: KeyboardToolbarItem, itemTint: Color) {
    com.fendato.presentation.shared.editor.toolbar.KeyboardToolbarItemIcon(item, itemTint)
}

@Composable
private fun CloseKeyboardIconAlt(customIconSize: Dp, tint: Color) {
    Icon(
        painter = painterResource(Res.drawable.keyboard),
        contentDescription = stringResource(Res.string.editor_close_keyboard_title_case),
        modifier = Modifier.size(customIconSize),
        tint = tint
    )
}

private fun onSlashBlockTypeSelected(
    onClearSlashQuery: () -> Unit, onChangeBlockType: (String) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit, type: String
) {
    // The slash query is cleared before the block type changes, then the menu returns to MAIN. The
    // other slash handlers below keep the same order.
    onClearSlashQuery(); onChangeBlockType(type); onMenuStateChange(MobileMenuState.MAIN)
}

private fun onSlashFormatSelected(
    onClearSlashQuery: () -> Unit, onToggleFormat: (String) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit, format: String
) {
    onClearSlashQuery(); onToggleFormat(format); onMenuStateChange(MobileMenuState.MAIN)
}

private fun onSlashIndentSelected(
    onClearSlashQuery: () -> Unit, onAdjustIndentation: (Boolean) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit, indent: Boolean
) {
    onClearSlashQuery(); onAdjustIndentation(indent); onMenuStateChange(MobileMenuState.MAIN)
}

private fun onSlashAlignmentSelected(
    onClearSlashQuery: () -> Unit, onSetAlignment: (TextAlignment) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit, alignment: TextAlignment
) {
    onClearSlashQuery(); onSetAlignment(alignment); onMenuStateChange(MobileMenuState.MAIN)
}

private fun onSlashMediaSelected(
    onClearSlashQuery: () -> Unit, onInsertMediaBlock: (String) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit,
    lastMediaSelectionWasLinkPanelFromSlash: MutableState<Boolean>,
    type: String
) {
    // The flag is true only when inserting this type opens a follow-up panel rather than returning
    // to MAIN. The slash query is cleared before the insert only when no such panel opens.
    val nextState = mobileMenuStateAfterInserting(type)
    // The slash query is kept while a follow-up panel opens from the slash menu.
    lastMediaSelectionWasLinkPanelFromSlash.value = nextState != MobileMenuState.MAIN
    if (!lastMediaSelectionWasLinkPanelFromSlash.value) onClearSlashQuery()
    onInsertMediaBlock(type); onMenuStateChange(nextState)
}

private fun onSlashReplaceQuery(
    onReplaceSlashQuery: (String) -> Unit, onMenuStateChange: (MobileMenuState) -> Unit, text: String
) {
    // A trailing space is appended, so replacing with "foo" writes "foo " and the caret lands
    // after a separator.
    onReplaceSlashQuery("$text ")
    onMenuStateChange(MobileMenuState.MAIN)
}

private fun onBlockTypeSelected(
    onChangeBlockType: (String) -> Unit, onMenuStateChange: (MobileMenuState) -> Unit, type: String
) {
    // Non-slash variant: there is no query to clear, so only the action and the return to MAIN
    // remain.
    onChangeBlockType(type); onMenuStateChange(MobileMenuState.MAIN)
}

private fun onFormatSelected(
    onToggleFormat: (String) -> Unit, onMenuStateChange: (MobileMenuState) -> Unit, format: String
) {
    onToggleFormat(format); onMenuStateChange(MobileMenuState.MAIN)
}

private fun onIndentSelected(
    onAdjustIndentation: (Boolean) -> Unit, onMenuStateChange: (MobileMenuState) -> Unit, indent: Boolean
) {
    onAdjustIndentation(indent); onMenuStateChange(MobileMenuState.MAIN)
}

private fun onAlignmentSelected(
    onSetAlignment: (TextAlignment) -> Unit, onMenuStateChange: (MobileMenuState) -> Unit, alignment: TextAlignment
) {
    onSetAlignment(alignment); onMenuStateChange(MobileMenuState.MAIN)
}

private fun onMediaSelected(
    onInsertMediaBlock: (String) -> Unit, onMenuStateChange: (MobileMenuState) -> Unit,
    lastMediaSelectionWasLinkPanelFromSlash: MutableState<Boolean>, type: String
) {
    // Resets the flag for the same reason as the toolbar path, even when the next state is a
    // follow-up panel.
    lastMediaSelectionWasLinkPanelFromSlash.value = false
    onInsertMediaBlock(type); onMenuStateChange(mobileMenuStateAfterInserting(type))
}

private fun onInsertTextSelected(
    insertTextAtCursor: (String) -> Unit, onMenuStateChange: (MobileMenuState) -> Unit, text: String
) {
    insertTextAtCursor(text); onMenuStateChange(MobileMenuState.MAIN)
}

private fun onMentionNoteChosen(
    onMentionNoteSelected: (String) -> Unit,
    note: NoteMetadataEntity
) {
    // Only the note id is passed on. Unlike the other handlers, the menu state is left unchanged
    // here.
    onMentionNoteSelected(note.noteId)
}

private fun onNoteLinkChosen(
    finishSlashLink: () -> Unit,
    onNoteLinkSelected: (String) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit,
    noteId: String
) {
    // The slash link is finished before the selection callback runs. The menu state is reset last.
    finishSlashLink()
    onNoteLinkSelected(noteId)
    onMenuStateChange(MobileMenuState.MAIN)
}

private fun onNoteLinkCreated(
    finishSlashLink: () -> Unit,
    onNoteLinkCreateNote: (String) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit,
    title: String
) {
    // Same order as choosing a note: finish the slash link, create the note from the title, then
    // return to MAIN.
    finishSlashLink()
    onNoteLinkCreateNote(title)
    onMenuStateChange(MobileMenuState.MAIN)
}

private fun onCanvasLinkChosen(
    finishSlashLink: () -> Unit,
    onCanvasLinkSelected: (String) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit,
    canvasId: String
) {
    finishSlashLink()
    onCanvasLinkSelected(canvasId)
    onMenuStateChange(MobileMenuState.MAIN)
}

private fun onDatabaseLinkChosen(
    finishSlashLink: () -> Unit,
    onDatabaseLinkSelected: (String) -> Unit,
    onMenuStateChange: (MobileMenuState) -> Unit,
    databaseId: String
) {
    finishSlashLink()
    onDatabaseLinkSelected(databaseId)
    onMenuStateChange(MobileMenuState.MAIN)
}
