/*
 * Private helpers for a note block item. Most pass a call straight to EditorActions,
 * WebLinkActions, LinkHoverState or the clipboard under a shorter local name. The highlight color
 * menu hooks HighlightColorCircles up so that picking a color toggles a format and removing clears
 * the choosing flag. Focus handling keeps a per-block focused flag, reports the block id when
 * focus is gained and clears the shared GlobalEditorState selection when it is lost. The slash
 * menu helper moves a selected index through a filtered list with wrap-around.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import com.fendato.domain.model.NoteBlock
import com.fendato.presentation.shared.editor.formatting.HighlightColorCircles
import com.fendato.presentation.shared.editor.links.HoveredLink
import com.fendato.presentation.shared.editor.links.LinkHoverState
import com.fendato.presentation.shared.editor.links.WebLinkActions
import com.fendato.presentation.shared.editor.markdown.copyFendatoMarkdown
import com.fendato.presentation.shared.editor.markdown.inlineMarkdownOf
import com.fendato.presentation.shared.editor.markdown.MarkdownShortcut
import com.fendato.presentation.shared.editor.markdown.PastedText
import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionState

@Composable
private fun ColumnScope.HighlightColorMenu(
    actions: EditorActions,
    isChoosingHighlightColor: MutableState<Boolean>,
) {
    // The remember is keyed on actions, so the lambda is rebuilt when a new EditorActions instance
    // arrives; the picked string, which carries the color, goes unchanged to onToggleFormat.
    val format = remember(actions) { { formatWithColor: String -> actions.onToggleFormat(formatWithColor) } }
    // The remember has no key, so the same lambda is kept across recompositions; it only sets the
    // choosing flag back to false.
    val dismiss = remember { { isChoosingHighlightColor.value = false } }
    HighlightColorCircles(onColorSelected = format, onRemove = dismiss)
}

private fun CrossBlockSelectionState.reportBlockCoordinates(block: NoteBlock, coordinates: LayoutCoordinates) {
    rememberBlockContentCoordinates(block.id, coordinates)
}

private fun handleFocusChange(
    onFocus: (String) -> Unit,
    block: NoteBlock,
    isFocused: MutableState<Boolean>,
    focusState: FocusState,
) {
    // The block counts as focused when its own node or any child node holds focus.
    val focused = focusState.isFocused || focusState.hasFocus
    isFocused.value = focused
    if (focused) {
        onFocus(block.id)
    } else {
        // Losing focus resets the shared selection to an empty range at offset 0, so a later
        // reader does not see this block's old cursor.
        GlobalEditorState.currentSelection = TextRange.Zero
    }
}

private fun WebLinkActions.openWebLink(url: String) {
    openLink(url)
}

private fun EditorActions.openNoteLink(target: String) {
    onNoteLinkClick(target)
}

private fun WebLinkActions.openEmailAddress(email: String) {
    openEmail(email)
}

private fun WebLinkActions.openPhoneNumber(number: String) {
    openPhone(number)
}

private fun LinkHoverState.openLinkMenu(link: HoveredLink, at: Offset) {
    showContextMenu(link, at)
}

private fun EditorActions.toggleFormat(format: String) {
    onToggleFormat(format)
}

private fun ClipboardManager.copyMarkdown(block: NoteBlock, selectionStart: Int, selectionEnd: Int) {
    // The selected range of the block is first turned into inline markdown, and only that text is
    // copied.
    copyFendatoMarkdown(inlineMarkdownOf(block, selectionStart, selectionEnd))
}

private fun EditorActions.updateText(blockId: String, text: String) {
    onUpdateText(blockId, text)
}

private fun EditorActions.enterPressed(blockId: String, beforeCursor: String, afterCursor: String) {
    onEnterPressed(blockId, beforeCursor, afterCursor)
}

private fun EditorActions.shiftEnterPressed(blockId: String, beforeCursor: String, afterCursor: String) {
    onShiftEnterPressed(blockId, beforeCursor, afterCursor)
}

private fun EditorActions.backspaceOnEmpty(blockId: String) {
    onBackspaceOnEmpty(blockId)
}

private fun EditorActions.backspaceAtStartOfText(blockId: String) {
    onBackspaceAtStartOfText(blockId)
}

private fun EditorActions.deleteAtEndOfText(blockId: String) {
    onDeleteAtEndOfText(blockId)
}

private fun EditorActions.leavesTopOfNoteOnBackspace(blockId: String): Boolean =
    backspaceLeavesTopOfNote(blockId)

private fun EditorActions.adjustIndentation(increase: Boolean) {
    onAdjustIndentation(increase)
}

private fun EditorActions.applyMarkdownShortcut(
    blockId: String,
    literalText: String,
    shortcut: MarkdownShortcut,
): Boolean = onMarkdownShortcut(blockId, literalText, shortcut)

/**
 * Success means onPasteMarkdown returned any non-null value; the replaced range and the pasted
 * text are passed through as separate arguments.
 */
private fun EditorActions.pasteMarkdown(blockId: String, pasted: PastedText): Boolean =
    onPasteMarkdown(
        blockId,
        pasted.replacedStart,
        pasted.replacedEnd,
        pasted.text,
    ) != null

private fun MutableState<TextLayoutResult>.updateTextLayoutResult(result: TextLayoutResult) {
    value = result
}

private fun EditorActions.createLinkedNote(title: String): String =
    onCreateLinkedNote(title)

private fun EditorActions.followNoteLink(target: String) {
    onNoteLinkClick(target)
}

private fun MutableIntState.moveSlashMenuSelection(
    filteredItems: List<*>,
    delta: Int,
) {
    val count = filteredItems.size
    // An empty list leaves the index untouched and avoids a modulo by zero. Kotlin's % keeps the
    // sign of the dividend, hence the extra + count: with index 0, delta -1 and count 3 it gives
    // (-1 + 3) % 3 = 2.
    if (count <= 0) return
    // Wraps around at both ends of the list, also for negative deltas.
    intValue = ((intValue + delta) % count + count) % count
}
