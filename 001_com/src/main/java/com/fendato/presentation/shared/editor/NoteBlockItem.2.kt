/*
 * Renders one note block as an IsolatedEditorTextField, choosing field options from the block's
 * subtype and forwarding nearly every field event unchanged to EditorActions. Callout blocks get a
 * translucent accent text color. Code blocks switch the field into code mode and get no cursor
 * callback. Slash-menu arrow and Enter keys are resolved against the caller's filtered item list
 * and shared selected-index state. Tap offsets and text layout results pass through caller-owned
 * mutable state, so the same state objects must be kept across recompositions.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import com.fendato.domain.model.CalloutBlock
import com.fendato.domain.model.CodeBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.TextBlock
import com.fendato.presentation.shared.editor.blockViews.callout.accentColor
import com.fendato.presentation.shared.editor.markdown.MarkdownClipboardActions
import com.fendato.presentation.shared.editor.slash.SlashMenuItemData
import com.fendato.presentation.shared.editor.text.IsolatedEditorTextField

// Builds the editor field for a single note block and wires its callbacks.
@Composable
private fun NoteBlockEditor(
    block: NoteBlock,
    clipboardManager: ClipboardManager,
    text: String,
    placeholderText: String,
    textStyle: TextStyle,
    inSelectionMode: Boolean,
    focusRequester: FocusRequester,
    actions: EditorActions,
    markdownClipboardActions: MarkdownClipboardActions,
    allLinkableNotes: List<Note>,
    richTextTransformation: VisualTransformation,
    selectionRequest: SelectionRequest,
    focusRequest: FocusRequest,
    isSlashMenuActiveHere: Boolean,
    slashMenuFilteredItems: List<SlashMenuItemData>,
    slashMenuSelectedIndex: MutableIntState,
    onDismissSlashMenu: () -> Unit,
    displayedCursorOffsetFromTap: MutableState<Int?>,
    textLayoutResult: MutableState<TextLayoutResult?>,
) {
    // Only a CalloutBlock yields an accent; every other block type falls through to
    // Color.Unspecified, which Compose treats as "no color set".
    val blockTextColorAccent = (block as? CalloutBlock)?.let {
        // copy keeps the callout type's RGB and sets alpha to 0.7, i.e. 70% opacity.
        accentColor(it.calloutType).copy(alpha = 0.7f)
    } ?: Color.Unspecified

    // isFirstBlock comes from the block's type alone: it is true for TextBlock or HeadingBlock and
    // false for CodeBlock, CalloutBlock or any other type, whatever the block's position.
    // onCursorChange is passed as null for code blocks, so they never reach the clipboard-aware
    // cursor handler. On Enter, getOrNull makes a stale or out-of-range index do nothing, for
    // example index 3 with two filtered items or an empty list. The safe call on action means an
    // item without an action is skipped. onTapOffsetConsumed sets the shared tap-offset state to
    // null.
    IsolatedEditorTextField(
        blockId = block.id,
        initialText = text,
        placeholderText = placeholderText,
        textColorAccent = blockTextColorAccent,
        isCodeBlock = block is CodeBlock,
        textStyle = textStyle,
        isInSelectionMode = inSelectionMode,
        focusRequester = focusRequester,
        onTextChange = { blockId, newText ->
            actions.onTextChange(blockId, newText)
        },
        onTextEdit = { blockId, previousText, newText ->
            actions.onTextEdit(blockId, previousText, newText)
        },
        onTextReplace = { blockId, previousText, newText ->
            actions.onTextReplace(blockId, previousText, newText)
        },
        onSlashQueryChange = { query ->
            actions.onSlashQueryChange(query)
        },
        onSlashKeyPressed = { query ->
            actions.onSlashKeyPressed(query)
        },
        onFocused = { blockId ->
            actions.onFocused(blockId)
        },
        onTitleChange = { title ->
            actions.onTitleChange(title)
        },
        isFirstBlock = block is TextBlock || block is HeadingBlock,
        onFocusChanged = { isFocused ->
            actions.onFocusChanged(isFocused)
        },
        onCursorChange = if (block !is CodeBlock) {
            { start, end ->
            onCursorChange(clipboardManager, block, start, end)
            }
        } else null,
        onShortcut = { blockId, currentText, shortcut ->
            actions.onShortcut(blockId, currentText, shortcut)
        },
        onPaste = { blockId, pastedText ->
            actions.onPaste(blockId, pastedText)
        },
        markdownClipboardActions = markdownClipboardActions,
        onTextLayout = { onTextLayout(textLayoutResult, it) },
        linkableNotes = allLinkableNotes,
        onLinkQueryChange = { query ->
            actions.onLinkQueryChange(query)
        },
        onLinkInserted = { placeholder ->
            actions.onLinkInserted(placeholder)
        },
        visualTransformation = richTextTransformation,
        selectionRequest = selectionRequest,
        focusRequest = focusRequest,
        cursorOffsetFromTap = cursorOffsetFromTap(displayedCursorOffsetFromTap),
        onTapOffsetConsumed = { setCursorOffsetFromTap(displayedCursorOffsetFromTap, null) },
        isSlashMenuActiveHere = isSlashMenuActiveHere,
        onArrowForSlashMenu = { delta -> onSlashIndexChange(slashMenuFilteredItems, slashMenuSelectedIndex, delta) },
        onEnterForSlashMenu = {
                              slashMenuFilteredItems
                                  .getOrNull(selectedSlashIndex(slashMenuSelectedIndex))
                                  ?.action?.invoke()
        },
        onDismissSlashMenu = onDismissSlashMenu
    )
}
