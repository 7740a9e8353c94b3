/*
 * Runs one block's text field on a locally held TextFieldValue, kept in line with the view model
 * by a set of effects: incoming text, selection requests, tap offsets, focus requests, mention
 * cancels and insert-text signals each have their own LaunchedEffect. Every edit that is sent is
 * recorded in lastSentText and textsSentButNotYetEchoed, and the sync helpers get those records
 * along with the incoming text. onValueChange handles each change in a fixed order: it carries
 * keys over from a pending shortcut, handles caret-only moves, then Markdown paste, then typed
 * shortcuts, then the "@" mention query, and finally sends the text. The field also registers
 * itself with the cross-block selection, tints the part of that selection it covers, and anchors
 * the mention menu at the caret.
 */
package com.fendato.presentation.shared.editor.text

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.CodeBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.presentation.shared.editor.EditorActions
import com.fendato.presentation.shared.editor.EditorEventBus
import com.fendato.presentation.shared.editor.FocusRequest
import com.fendato.presentation.shared.editor.GlobalEditorState
import com.fendato.presentation.shared.editor.SelectionRequest
import com.fendato.presentation.shared.editor.markdown.MarkdownClipboardActions
import com.fendato.presentation.shared.editor.markdown.MarkdownShortcut
import com.fendato.presentation.shared.editor.mention.DesktopMentionMenu
import com.fendato.presentation.shared.editor.mention.rememberMentionMenuSections
import com.fendato.presentation.shared.editor.markdown.copyFendatoMarkdown
import com.fendato.presentation.shared.editor.markdown.inlineMarkdownOf
import com.fendato.presentation.shared.editor.markdown.markdownShortcutAfterTyping
import com.fendato.presentation.shared.editor.markdown.pastedTextToReadAsMarkdown
import com.fendato.presentation.shared.editor.markdown.typedAfterShortcut
import com.fendato.presentation.shared.editor.selection.LocalCrossBlockSelection
import com.fendato.presentation.shared.editor.slash.SlashMenuItemData

/**
 * The text field of one text-bearing block. It keeps its own [TextFieldValue] and reports each
 * text change to [actions]; text coming back from the view model replaces what it shows unless
 * it is the echo of its own edit. Keys go through [KeyEventHandler] (Enter splits, Backspace at
 * the start joins, arrows cross blocks, the slash menu is steered); a typed Markdown marker or a
 * Markdown paste is handed to the view model to turn into formats or blocks.
 */
@Composable
fun IsolatedEditorTextField(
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
    selectionRequest: SelectionRequest?,
    focusRequest: FocusRequest?,
    isSlashMenuActiveHere: Boolean,
    slashMenuFilteredItems: List<SlashMenuItemData>,
    slashMenuSelectedIndex: Int,
    onSlashMenuSelectedIndexChange: (Int) -> Unit,
    onDismissSlashMenu: () -> Unit,
    displayedCursorOffsetFromTap: Int?,
    onDisplayedCursorOffsetConsumed: () -> Unit,
    onTextLayout: (TextLayoutResult) -> Unit,
) {
    // The states keyed on blockId (value, echo list, pending shortcut) start over when this
    // composable is reused for a different block; the unkeyed ones below carry across such a
    // change.
    val blockId = block.id
    // The caret starts at the end of the initial text; for example, "abc" starts with selection 3.
    val tfv = remember(blockId) { mutableStateOf(TextFieldValue(text, TextRange(text.length))) }
    // Seeded with the incoming text, then overwritten on every sent edit and on every accepted
    // shortcut conversion.
    val lastSentText = remember(blockId) { mutableStateOf(text) }
    // A plain list rather than state, so adding to it never triggers recomposition; it keeps sent
    // texts in order and allows duplicates, so typing the same text twice records it twice.
    val textsSentButNotYetEchoed = remember(blockId) { mutableListOf<String>() }
    // Holds the raw value the user typed together with the shortcut applied to it; it is set only
    // when a conversion is accepted and cleared by the SideEffect after the next composition.
    val shortcutNotYetShown = remember(blockId) { mutableStateOf<Pair<TextFieldValue, MarkdownShortcut>?>(null) }
    // Null until the first layout, so the highlight and the mention menu draw nothing before then.
    val layout = remember { mutableStateOf<TextLayoutResult?>(null) }
    val isFieldFocused = remember { mutableStateOf(false) }
    // Shared between the tap-placement call and the focus call in the tap effect.
    val isFocusRequestedByTap = remember { mutableStateOf(false) }
    val fieldCoordinates = remember { mutableStateOf<LayoutCoordinates?>(null) }
    // Null means the mention menu is closed; an empty string means it has just opened right after
    // an "@".
    val mentionQuery = remember { mutableStateOf<String?>(null) }
    val mentionSelectedIndex = remember { mutableIntStateOf(0) }
    // Index of the "@" of the open mention, or -1 when there is none.
    val mentionStartIndex = remember { mutableIntStateOf(-1) }
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // The updated-state holders let lambdas and the field object created once per block read
    // current values rather than those from their first composition.
    val latestTransformation = rememberUpdatedState(richTextTransformation)
    val latestFieldText = rememberUpdatedState(tfv.value.text)
    val latestBlock = rememberUpdatedState(block)
    val scope = rememberCoroutineScope()
    val keyboardController = LocalSoftwareKeyboardController.current
    // May be null; every use below is null-safe, so the field also works without a cross-block
    // selection.
    val crossBlockSelection = LocalCrossBlockSelection.current

    // Text from the view model (another block's edit, undo, sync) replaces the field's text.
    LaunchedEffect(text) { syncTextFieldWithInitialText(text, textsSentButNotYetEchoed, tfv, lastSentText) }
    // Re-runs for each new selectionRequest; it is given the text parameter, not the field's
    // current text.
    LaunchedEffect(selectionRequest) {
        cursorSelectionSync(selectionRequest, blockId, text, tfv, lastSentText, isFieldFocused, layout, bringIntoViewRequester, latestTransformation)
    }
    // The cursor is placed from the tap before focus and the keyboard are requested.
    LaunchedEffect(displayedCursorOffsetFromTap) {
        placeCursorFromTap(displayedCursorOffsetFromTap, richTextTransformation, onDisplayedCursorOffsetConsumed, tfv, isFocusRequestedByTap)
        focusAndShowKeyboardAfterTap(keyboardController, isFocusRequestedByTap, focusRequester)
    }
    // Keyed on the nonce, so a repeated request for the same block still re-runs; only a request
    // for this block with placeCursorAtEnd moves the caret.
    LaunchedEffect(focusRequest?.nonce) {
        if (focusRequest?.id == blockId && focusRequest.placeCursorAtEnd) {
            // Moving the caret also drops any in-progress IME composition.
            tfv.value = tfv.value.copy(selection = TextRange(tfv.value.text.length), composition = null)
        }
    }
    // Keyed on blockId, so one collector runs per block.
    LaunchedEffect(blockId) { collectMentionCancels(mentionQuery, isFieldFocused, mentionStartIndex) }
    LaunchedEffect(EditorEventBus.insertTextSignal) {
        handleInsertTextSignal(blockId, textsSentButNotYetEchoed, actions::onUpdateText, isFieldFocused, tfv, lastSentText)
    }

    // Lets the cross-block selection map points and offsets in this field.
    val selectableTextField = remember(blockId) {
        // Created once per block; it reads through the state holders, so it always sees the latest
        // text, layout, coordinates and focus.
        IsolatedSelectableTextField(latestTransformation, latestFieldText, fieldCoordinates, layout, isFieldFocused, tfv)
    }
    // Re-registers whenever the selection holder or the block changes; the returned result is
    // given the same field object, for removal on disposal.
    DisposableEffect(crossBlockSelection, blockId) {
        crossBlockSelection?.registerTextField(blockId, selectableTextField)
        ForgetTextFieldOnDispose(crossBlockSelection, blockId, selectableTextField)
    }

    // Reads latestBlock so a copy uses the block's current content; start and end are offsets in
    // the raw text.
    val onCopyAsMarkdown: (Int, Int) -> Unit = { start, end ->
        clipboardManager.copyFendatoMarkdown(inlineMarkdownOf(latestBlock.value, start, end))
    }
    val onUpdateText: (String, String) -> Unit = { id, newText -> actions.onUpdateText(id, newText) }

    // Typing "@" opens the note mention menu; a picked or new note replaces "@query" with a link.
    val mentionSections = rememberMentionMenuSections(
        mentionQuery.value,
        allLinkableNotes,
        onCreateBlankNote = {
            val title = mentionQuery.value.orEmpty()
            insertNoteLink(onUpdateText, blockId, mentionStartIndex, tfv, mentionQuery, title, actions.onCreateLinkedNote(title))
        },
        onCreateNote = { title -> insertNoteLink(onUpdateText, blockId, mentionStartIndex, tfv, mentionQuery, title, actions.onCreateLinkedNote(title)) },
        onPick = { note -> insertNoteLink(onUpdateText, blockId, mentionStartIndex, tfv, mentionQuery, note.title, note.noteId) },
    )

    // Rebuilt on each composition with the current slash-menu state. Navigation wraps around: with
    // 5 items, index 0 and direction -1 give ((0 - 1) % 5 + 5) % 5 = 4, index 4 and direction +1
    // give 0, and with no items nothing happens.
    val keyHandler = KeyEventHandler(
        crossBlockSelection = crossBlockSelection,
        blockId = blockId,
        isSlashMenuOpen = isSlashMenuActiveHere,
        onSlashMenuNavigate = { direction ->
            val count = slashMenuFilteredItems.size
            if (count > 0) onSlashMenuSelectedIndexChange(((slashMenuSelectedIndex + direction) % count + count) % count)
        },
        onSlashMenuConfirm = { slashMenuFilteredItems.getOrNull(slashMenuSelectedIndex)?.action?.invoke() },
        onSlashMenuDismiss = onDismissSlashMenu,
        mentionMenuEntries = mentionSections.flatMap { it.items },
        onUpdateText = onUpdateText,
        breaksLineOnShiftEnter = true,
        isCodeBlock = block is CodeBlock,
        onShiftEnterPressed = { id, before, after -> actions.onShiftEnterPressed(id, before, after) },
        onEnterPressed = { id, before, after -> actions.onEnterPressed(id, before, after) },
        onIndentRequested = { increase -> actions.onAdjustIndentation(increase) },
        tfvDelegate = tfv,
        localTextLayoutResultDelegate = layout,
        latestVisualTransformationDelegate = latestTransformation,
        mentionQueryDelegate = mentionQuery,
        mentionSelectedIndexDelegate = mentionSelectedIndex,
        mentionStartIndexDelegate = mentionStartIndex,
        caretRevealScope = scope,
        bringIntoViewRequester = bringIntoViewRequester,
        onCopyAsMarkdown = onCopyAsMarkdown,
        textsSentButNotYetEchoed = textsSentButNotYetEchoed,
        lastSentTextDelegate = lastSentText,
        onDeleteAtEnd = { id -> actions.onDeleteAtEndOfText(id) },
        backspaceLeavesTopOfNote = { id -> actions.backspaceLeavesTopOfNote(id) },
        onBackspaceOnEmpty = { id -> actions.onBackspaceOnEmpty(id) },
        onBackspaceAtStart = { id -> actions.onBackspaceAtStartOfText(id) },
    )

    // The text context menu copies and cuts the focused field's selection as Markdown.
    LaunchedEffect(isFieldFocused.value) {
        // The handlers are installed when this field gains focus; a field that gains focus later
        // replaces them with its own.
        if (isFieldFocused.value) {
            markdownClipboardActions.copySelection = { copySelectionAsMarkdown(onCopyAsMarkdown, tfv) }
            markdownClipboardActions.cutSelection = {
                cutSelectionAsMarkdown(onCopyAsMarkdown, tfv, textsSentButNotYetEchoed, onUpdateText, blockId, lastSentText)
            }
        }
    }

    // Each change runs through these steps in order: pending-shortcut carry-over, the caret-only
    // path, Markdown paste, typed shortcut, mention tracking, then the send.
    val onValueChange: (TextFieldValue) -> Unit = onValueChange@{ typed ->
        val old = tfv.value
        // Until the field recomposes it keeps editing the text a shortcut was typed in: a key typed
        // that fast is moved over to the converted text, so the marker does not come back.
        val changed = shortcutNotYetShown.value?.let { (literal, shortcut) -> typedAfterShortcut(literal, shortcut, typed) } ?: typed
        // The global selection is updated for every change, including pure caret moves.
        GlobalEditorState.currentSelection = changed.selection
        // The text is unchanged, so only the selection or composition moved; nothing is sent and
        // lastSentText is left alone.
        if (changed.text == old.text) {
            if (mentionQuery.value != null) {
                val start = mentionStartIndex.intValue
                val caretNow = changed.selection.start
                // For example, with "see @no", the "@" at 4 and the caret at 7, the query is "no";
                // with the caret at 4 or before, start is no longer before the caret, so the query
                // is null.
                val query = changed.text.takeIf { start in 0 until caretNow && it.getOrNull(start) == '@' }?.substring(start + 1, caretNow)
                // A query that spans a line break closes the menu.
                mentionQuery.value = query?.takeIf { '\n' !in it }
                if (mentionQuery.value == null) mentionStartIndex.intValue = -1
            }
            tfv.value = changed
            return@onValueChange
        }
        // Code blocks skip Markdown paste and shortcut handling and are sent exactly as typed.
        if (block !is CodeBlock) {
            // Compares the old and new text, also given the last copied Markdown; a non-null
            // result gives the replaced range and the text to read as Markdown.
            val pasted = pastedTextToReadAsMarkdown(old.text, changed.text, GlobalEditorState.lastCopiedMarkdown)
            // The change is dropped only when the view model accepts the paste: tfv keeps its old
            // value and onUpdateText is not called.
            if (pasted != null && actions.onPasteMarkdown(blockId, pasted.replacedStart, pasted.replacedEnd, pasted.text) != null) {
                return@onValueChange
            }
            val shortcut = markdownShortcutAfterTyping(old.text, changed.text, changed.selection.start)
            // The conversion applies only when the view model accepts the shortcut; otherwise the
            // typed text falls through to the normal path.
            if (shortcut != null && actions.onMarkdownShortcut(blockId, changed.text, shortcut)) {
                // The converted text and the caret at cursorAfter are shown at once, without
                // waiting for the view model.
                val converted = TextFieldValue(shortcut.convertedText, TextRange(shortcut.cursorAfter))
                tfv.value = converted
                // The raw typed value is stored, not the carried-over one, so typedAfterShortcut
                // can compare later keys against it.
                shortcutNotYetShown.value = typed to shortcut
                // The conversion is recorded as sent, just as a normal edit is, but onUpdateText
                // is not called for it.
                lastSentText.value = converted.text
                textsSentButNotYetEchoed.add(converted.text)
                return@onValueChange
            }
        }
        val caret = changed.selection.start
        // Opens only when exactly one character was added and the character before the caret is
        // "@": "hi " becoming "hi @" with the caret at 4 gives a start of 3 and an empty query,
        // while pasting "@x" adds two characters and opens nothing.
        if (mentionQuery.value == null && changed.text.length == old.text.length + 1 && changed.text.getOrNull(caret - 1) == '@') {
            // The highlighted entry resets to the first one each time a mention opens.
            mentionStartIndex.intValue = caret - 1
            mentionSelectedIndex.intValue = 0
            mentionQuery.value = ""
        } else if (mentionQuery.value != null) {
            // The query is what follows the "@" up to the caret; moving before it or a line break closes the menu.
            val start = mentionStartIndex.intValue
            // The same rule applies as for caret-only moves: deleting the "@" or moving the caret
            // to or before it makes the query null.
            val query = changed.text.takeIf { start in 0 until caret && it.getOrNull(start) == '@' }?.substring(start + 1, caret)
            mentionQuery.value = query?.takeIf { '\n' !in it }
            if (mentionQuery.value == null) mentionStartIndex.intValue = -1
        }
        // The field value and both sent-text records are updated before the view model is told.
        tfv.value = changed
        lastSentText.value = changed.text
        textsSentButNotYetEchoed.add(changed.text)
        actions.onUpdateText(blockId, changed.text)
    }

    // Each composition hands the field tfv's text, so from here on its own copy holds the converted text.
    SideEffect { shortcutNotYetShown.value = null }

    // A selection across blocks is drawn behind the part of this block's text it covers.
    val crossBlockRange = crossBlockSelection?.selectedTextRangeIn(blockId, tfv.value.text.length)
    // The cross-block highlight is the primary color at 20% opacity.
    val crossBlockTint = MaterialTheme.colorScheme.primary.copy(alpha = 0.2f)

    // While in selection mode the field is read-only, so typing cannot change the text.
    BasicTextField(
        value = tfv.value,
        onValueChange = onValueChange,
        readOnly = inSelectionMode,
        textStyle = textStyle,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        visualTransformation = richTextTransformation,
        onTextLayout = { result ->
            layout.value = result
            onTextLayout(result)
        },
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .bringIntoViewRequester(bringIntoViewRequester)
            .onGloballyPositioned { fieldCoordinates.value = it }
            .onFocusChanged { state ->
                isFieldFocused.value = state.isFocused
                // Losing focus leaves the global focused id as it was; only gaining focus writes
                // it.
                if (state.isFocused) GlobalEditorState.currentlyFocusedBlockId = blockId
            }
            .onPreviewKeyEvent(keyHandler)
            .drawBehind {
                // Nothing is drawn when the selection does not cover this block or the text has
                // not been laid out yet.
                val range = crossBlockRange ?: return@drawBehind
                val laidOut = layout.value ?: return@drawBehind
                // The range holds raw-text offsets, while the layout holds the transformed text,
                // so both ends are mapped through the visual transformation.
                val mapping = richTextTransformation.filter(tfv.value.annotatedString).offsetMapping
                val shownLength = laidOut.layoutInput.text.length
                val start = mapping.originalToTransformed(range.min).coerceIn(0, shownLength)
                // End is clamped to at least start, so the path is never built from a reversed
                // range.
                val end = mapping.originalToTransformed(range.max).coerceIn(start, shownLength)
                drawPath(laidOut.getPathForRange(start, end), crossBlockTint)
            },
        decorationBox = { inner ->
            Box {
                // The placeholder is shown only for empty text with a non-empty placeholder, and
                // it is drawn beneath the inner field.
                if (tfv.value.text.isEmpty() && placeholderText.isNotEmpty()) {
                    Text(placeholderText, style = textStyle.copy(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.35f)))
                }
                inner()
                val laidOut = layout.value
                // The mention menu shows only while a query is open, the field is focused, and a
                // layout exists.
                if (mentionQuery.value != null && isFieldFocused.value && laidOut != null) {
                    // The menu is anchored at the caret, mapped to its displayed offset and
                    // clamped to the laid-out length.
                    val shown = richTextTransformation.filter(tfv.value.annotatedString).offsetMapping
                        .originalToTransformed(tfv.value.selection.start).coerceIn(0, laidOut.layoutInput.text.length)
                    DesktopMentionMenu(
                        anchorRect = laidOut.getCursorRect(shown),
                        sections = mentionSections,
                        selectedIndex = mentionSelectedIndex.intValue,
                        onDismiss = {
                            mentionQuery.value = null
                            mentionStartIndex.intValue = -1
                        },
                    )
                }
            }
        },
    )
}
