/*
 * Private helpers for a note block item's text. One composable puts the block's text content
 * inside the text format context menu and sends the menu's link clicks to a link-click helper. Two
 * identical pairs of helpers pass a note-link string to EditorActions.onNoteLinkClick or look up a
 * linkable note by id. The lookups return the first match when ids repeat, and null for an empty
 * list or no match.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.NoteBlock
import com.fendato.presentation.shared.editor.formatting.TextFormatContextMenu
import com.fendato.presentation.shared.editor.markdown.MarkdownClipboardActions

// Wraps the block's text content in the text format context menu.
@Composable
private fun noteBlockItemTextFormatMenu(
    actions: EditorActions,
    markdownClipboardActions: MarkdownClipboardActions,
    block: NoteBlock,
    clipboardManager: ClipboardManager,
    text: String,
    placeholderText: String,
    textStyle: TextStyle,
    inSelectionMode: Boolean,
    focusRequester: FocusRequester,
    allLinkableNotes: List<NoteMetadataEntity>,
    richTextTransformation: VisualTransformation,
    selectionRequest: SelectionRequest,
    focusRequest: FocusRequest,
    isSlashMenuActiveHere: Boolean,
    slashMenuFilteredItems: List<Any?>,
    slashMenuSelectedIndex: MutableIntState,
    onDismissSlashMenu: () -> Unit,
    displayedCursorOffsetFromTap: MutableState<Int?>,
    textLayoutResult: MutableState<TextLayoutResult?>
) {
    // The link-click callback comes first, the markdown clipboard actions second, and the block
    // content goes in the trailing lambda.
    TextFormatContextMenu(
        { noteBlockItemTextFormatLinkClick(actions, it) },
        markdownClipboardActions
    ) {
        // The arguments are positional and follow a different order from this function's own
        // parameters, since actions and markdownClipboardActions come after focusRequester. Any
        // change to the order must match the parameter order of noteBlockItemTextFormatContent.
        noteBlockItemTextFormatContent(
            block,
            clipboardManager,
            text,
            placeholderText,
            textStyle,
            inSelectionMode,
            focusRequester,
            actions,
            markdownClipboardActions,
            allLinkableNotes,
            richTextTransformation,
            selectionRequest,
            focusRequest,
            isSlashMenuActiveHere,
            slashMenuFilteredItems,
            slashMenuSelectedIndex,
            onDismissSlashMenu,
            displayedCursorOffsetFromTap,
            textLayoutResult,
        )
    }
}

/**
 * Passes the string through unchanged and does no check or lookup first.
 */
private fun noteBlockItemNoteLinkClickPrimary(actions: EditorActions, it: String) {
    actions.onNoteLinkClick(it)
}

// Looks up the linkable note with the given id, or null if there is none.
private fun noteBlockItemFindLinkableNotePrimary(
    allLinkableNotes: List<NoteMetadataEntity>,
    noteId: String
): NoteMetadataEntity? = allLinkableNotes.firstOrNull { it.noteId == noteId }

/**
 * Does the same as the primary variant, so the click goes to the same EditorActions callback.
 */
private fun noteBlockItemNoteLinkClickSecondary(actions: EditorActions, it: String) {
    actions.onNoteLinkClick(it)
}

// Looks up the linkable note with the given id, or null if there is none.
private fun noteBlockItemFindLinkableNoteSecondary(
    allLinkableNotes: List<NoteMetadataEntity>,
    noteId: String
): NoteMetadataEntity? = allLinkableNotes.firstOrNull { it.noteId == noteId }
