/*
 * Lays out the block editor as a LazyColumn of one NoteBlockItem per unfolded block, inside a
 * focusable Box that takes keyboard shortcuts, empty-space taps and mouse drags. Its remembered
 * holders (pending caret, local focus and selection requests, slash-menu flags, active block) are
 * handed by reference to WrappedEditorActions, CrossBlockCommands and the cross-block selection
 * host. An edit made through any of them therefore moves the same caret. Requests made here win
 * over the focusRequest and selectionRequest passed in. Callbacks reach the long-lived objects
 * through rememberUpdatedState, so those objects see the newest values without being rebuilt.
 */
package com.fendato.presentation.shared.editor

import androidx.compose.foundation.focusable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalDensity
import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionState
import com.fendato.presentation.shared.editor.selection.LocalCrossBlockSelection
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.CalloutBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.ToggleBlock
import com.fendato.domain.model.editableTextOrNull
import com.fendato.presentation.shared.editor.selection.TextCaret
import com.fendato.presentation.shared.editor.selection.drawBlockSelectionBox
import com.fendato.presentation.shared.editor.selection.CrossBlockSelectionBar
import com.fendato.presentation.shared.editor.selection.TextSelectionMenuActions
import com.fendato.presentation.shared.editor.selection.handleCrossBlockSelectionKey
import com.fendato.presentation.shared.editor.selection.selectAcrossBlocksByDraggingLoop
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import com.fendato.presentation.shared.editor.slash.buildSlashMenuSearchTexts
import com.fendato.presentation.shared.editor.slash.rememberCustomProperties
import com.fendato.presentation.shared.editor.slash.rememberSlashMenuLabels
import com.fendato.presentation.shared.editor.toolbar.MobileMenuState
import kotlinx.collections.immutable.toImmutableSet
import kotlin.math.roundToInt

/**
 * The block editor shared by notes and the daily page: one [NoteBlockItem] per visible block
 * (children of a folded toggle or callout are hidden), the slash menu and link pickers on the
 * active block, block selection (click in selection mode, Shift+click for a range, right click for
 * [selectionContextMenu], Delete to remove, Alt+Up/Down to move, Escape to leave) and Ctrl+Z / Ctrl+Y. Edits go through
 * a [WrappedEditorActions] around [actions], which keeps the slash and mention menus and the caret
 * after merges in step with the text.
 */
@Composable
internal fun EditorScreen(
    modifier: Modifier = Modifier,
    blocks: List<NoteBlock>,
    actions: EditorActions,
    focusRequest: FocusRequest?,
    selectionRequest: SelectionRequest? = null,
    selectedBlockIds: Set<String>,
    selectionContextMenu: (@Composable (onDismiss: () -> Unit) -> Unit)? = null,
    onClearSelection: () -> Unit = {},
    onDeleteSelected: () -> Unit = {},
    onSelectionChange: (Set<String>) -> Unit = {},
    onMoveSelected: ((up: Boolean) -> Unit)? = null,
    bottomContentPadding: Dp = 0.dp,
    topContentPadding: Dp = 0.dp,
    headerContent: (@Composable () -> Unit)? = null,
    placeholderText: String = "",
    useVariableLineHeights: Boolean = false,
    mobileMenuState: MobileMenuState = MobileMenuState.MAIN,
    onMobileMenuStateChange: (MobileMenuState) -> Unit = {},
    slashQuery: String = "",
    onSlashQueryChange: (String) -> Unit = {},
    showNoteLinkMenu: Boolean = false,
    onDismissNoteLinkMenu: () -> Unit = {},
    showCanvasLinkMenu: Boolean = false,
    onDismissCanvasLinkMenu: () -> Unit = {},
    showDatabaseLinkMenu: Boolean = false,
    onDismissDatabaseLinkMenu: () -> Unit = {},
    onMentionQueryChange: (String?) -> Unit = {},
    allLinkableNotes: List<NoteMetadataEntity> = emptyList(),
    onUndo: () -> Unit = {},
    onRedo: () -> Unit = {},
    sectionLabelFor: ((NoteBlock) -> String?)? = null,
    trailingLabelFor: ((NoteBlock) -> String?)? = null,
    listState: LazyListState = rememberLazyListState(),
    crossBlockSelection: CrossBlockSelectionState = remember { CrossBlockSelectionState() },
) {
    // Set by an edit that needs the caret moved afterwards. The effect below turns it into a
    // selection request and a focus request, then clears it.
    val pendingCaretAfterEdit = remember { mutableStateOf<TextCaret?>(null) }
    // A plain map, not Compose state, so writing to it never triggers recomposition.
    val previousTextMap = remember { mutableMapOf<String, String>() }
    // The start of a Shift+click range; when it is unset, the active block is used.
    val selectionAnchorBlockId = remember { mutableStateOf<String?>(null) }
    // Requests made by this editor itself. While set, they override the caller's requests (see
    // activeFocusRequest and activeSelectionRequest).
    val localFocusRequest = remember { mutableStateOf<FocusRequest?>(null) }
    val localSelectionRequest = remember { mutableStateOf<SelectionRequest?>(null) }
    // Set to true when the slash menu is dismissed, at the same time as the menu is hidden.
    val isSlashKilled = remember { mutableStateOf(false) }
    val showSlashMenu = remember { mutableStateOf(false) }
    // When true, removeSlashTextBeforeLink clears the slash query before a link goes in. The three
    // picker dismiss callbacks and that function reset it to false.
    val isDesktopLinkMenuFromSlash = remember { mutableStateOf(false) }
    // Kept as a State object so the selection host and the commands can share it; the delegated
    // var below reads and writes the same value.
    val activeBlockIdState = remember { mutableStateOf<String?>(null) }
    var activeBlockId by activeBlockIdState
    // The point where the selection context menu was asked for, in window coordinates; null hides
    // the menu.
    var selectionMenuAt by remember { mutableStateOf<Offset?>(null) }
    var editorTopLeftInWindow by remember { mutableStateOf(Offset.Zero) }

    // Long-lived objects read these holders at call time, so they always get the newest parameters
    // without being recreated.
    val latestBlocks = rememberUpdatedState(blocks)
    val latestOnMobileMenuStateChange = rememberUpdatedState(onMobileMenuStateChange)
    val latestMobileMenuState = rememberUpdatedState(mobileMenuState)
    val latestOnMentionQueryChange = rememberUpdatedState(onMentionQueryChange)
    val latestOnSlashQueryChange = rememberUpdatedState(onSlashQueryChange)
    val slashMenuSearchTexts = buildSlashMenuSearchTexts(rememberSlashMenuLabels(), rememberCustomProperties())

    // Rebuilt only when actions or the slash search texts change. Everything else it needs is
    // passed as a State holder, which keeps it current.
    val wrappedActions = remember(actions, slashMenuSearchTexts) {
        WrappedEditorActions(
            actions = actions,
            pendingCaretAfterEdit = pendingCaretAfterEdit,
            listState = listState,
            previousTextMap = previousTextMap,
            selectionAnchorBlockId = selectionAnchorBlockId,
            localFocusRequest = localFocusRequest,
            isSlashKilled = isSlashKilled,
            latestOnMobileMenuStateChange = latestOnMobileMenuStateChange,
            latestMobileMenuState = latestMobileMenuState,
            latestOnMentionQueryChange = latestOnMentionQueryChange,
            slashMenuSearchTexts = slashMenuSearchTexts,
            latestBlocks = latestBlocks,
            showSlashMenu = showSlashMenu,
            latestOnSlashQueryChange = latestOnSlashQueryChange,
            // A command picked from the slash menu first removes the "/query" it was found by; with no
            // slash menu open (format menu, toolbar) the text is left whole.
            clearSlashAndExecute = { action ->
                if (showSlashMenu.value || latestMobileMenuState.value == MobileMenuState.SLASH) actions.onClearSlashQuery()
                showSlashMenu.value = false
                latestOnSlashQueryChange.value("")
                action()
            },
            isDesktopLinkMenuFromSlash = isDesktopLinkMenuFromSlash,
            // A link chosen in a picker opened from the slash menu replaces the "/query" text.
            removeSlashTextBeforeLink = {
                if (isDesktopLinkMenuFromSlash.value) {
                    // Cleared first, so a later link from a picker opened another way leaves the
                    // text alone.
                    isDesktopLinkMenuFromSlash.value = false
                    actions.onClearSlashQuery()
                    latestOnSlashQueryChange.value("")
                }
            },
        )
    }

    // The selection across blocks: arrow keys carry the caret from block to block through it, and
    // its host turns its moves into focus and selection requests.
    val clipboardManager = LocalClipboardManager.current
    val latestWrappedActions = rememberUpdatedState<EditorActions>(wrappedActions)
    val latestAllLinkableNotes = rememberUpdatedState(allLinkableNotes)
    val latestSelectedBlockIds = rememberUpdatedState(selectedBlockIds)
    val latestOnClearSelection = rememberUpdatedState(onClearSelection)
    // Lets the host move focus onto the editor Box itself, so shortcuts still arrive when no block
    // field has focus.
    val selectionShortcutFocusRequester = remember { FocusRequester() }
    // Tracks whether focus is in the Box or any of its children; onFocusChanged below keeps it
    // updated.
    val hasFocusInsideEditor = remember { mutableStateOf(false) }
    val crossBlockScrollScope = rememberCoroutineScope()
    // 48 dp in pixels, passed to the host as its reveal margin. The top padding is passed as State
    // so the host sees the padding when it changes.
    val crossBlockRevealMarginPx = with(LocalDensity.current) { 48.dp.toPx() }
    val latestTopBarClearancePx = rememberUpdatedState(with(LocalDensity.current) { topContentPadding.toPx() })
    // Recreated only when crossBlockSelection changes; the mutable inputs reach it as State
    // holders.
    val crossBlockCommands = remember(crossBlockSelection) {
        CrossBlockCommands(
            crossBlockSelection, clipboardManager, latestWrappedActions, latestBlocks, latestAllLinkableNotes,
            pendingCaretAfterEdit, activeBlockIdState, localFocusRequest, localSelectionRequest,
        )
    }
    // Installs the host on the selection state while the editor shows it. The returned disposable
    // runs when crossBlockSelection changes or the editor leaves composition.
    DisposableEffect(crossBlockSelection) {
        crossBlockSelection.host = EditorCrossBlockSelectionHost(
            crossBlockSelection, selectionShortcutFocusRequester, activeBlockIdState, localFocusRequest,
            hasFocusInsideEditor, showSlashMenu, crossBlockCommands, latestWrappedActions, localSelectionRequest,
            latestSelectedBlockIds, latestOnClearSelection, latestBlocks, crossBlockRevealMarginPx,
            crossBlockScrollScope, latestTopBarClearancePx, listState, null,
        )
        CrossBlockSelectionHostDisposable(crossBlockSelection)
    }

    // After a join or paste the caret goes where the edit left it.
    LaunchedEffect(pendingCaretAfterEdit.value) {
        // The effect is keyed on the caret value. Resetting it to null at the end reruns this
        // effect once, and that run returns here.
        val caret = pendingCaretAfterEdit.value ?: return@LaunchedEffect
        val position = caret.position
        // Selection and focus are both requested for the caret's block, with the selection
        // collapsed at the caret offset.
        localSelectionRequest.value = SelectionRequest(position.blockId, TextRange(position.offset))
        localFocusRequest.value = FocusRequest(position.blockId)
        pendingCaretAfterEdit.value = null
    }

    // Recomputed only when a new blocks list arrives.
    val visibleBlocks = remember(blocks) { blocksShownUnfolded(blocks) }
    // The ids of linkable notes as a HashSet, rebuilt only when that list changes.
    val validNoteIds = remember(allLinkableNotes) { allLinkableNotes.mapTo(HashSet()) { it.noteId } }
    val immutableSelectedIds = remember(selectedBlockIds) { selectedBlockIds.toImmutableSet() }
    val isSelectionMode = selectedBlockIds.isNotEmpty()
    // A local request takes precedence while it is set.
    val activeFocusRequest = localFocusRequest.value ?: focusRequest
    // A focus request for a block below the laid-out items (a timeline block far down its day)
    // scrolls to it first, so its field is there to take the caret.
    LaunchedEffect(focusRequest?.nonce) {
        // When a header is present it is list item 0, so every block sits one item further down.
        // An id that is not found yields -1 or 0, which never passes the test below. For example,
        // with a header, block 30 is item 31.
        val listIndex = visibleBlocks.indexOfFirst { it.id == focusRequest?.id } + (if (headerContent != null) 1 else 0)
        // Waits until the list has laid out at least one item. It then scrolls only when the
        // target is more than one item past the last visible one: with item 12 last on screen,
        // item 31 is scrolled to but item 13 is not.
        if (listIndex > snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }.first { it != null }!! + 1) listState.scrollToItem(listIndex)
    }
    val activeSelectionRequest = localSelectionRequest.value ?: selectionRequest
    // The placeholder is passed only while at most one block is visible.
    val emptyNotePlaceholder = if (visibleBlocks.size <= 1) placeholderText else ""
    // Pushed after each successful composition, so the selection works on the blocks as shown,
    // with folded children left out.
    SideEffect { crossBlockSelection.blockIdsInOrder = visibleBlocks.map { it.id } }

    // Shift+click selects every visible block between the last toggled block and this one.
    val selectBlockRangeTo: (String) -> Unit = { blockId ->
        val anchor = selectionAnchorBlockId.value ?: activeBlockId
        val ids = visibleBlocks.map { it.id }
        val from = ids.indexOf(anchor)
        val to = ids.indexOf(blockId)
        if (from < 0 || to < 0) {
            // When the anchor or the target is not among the visible blocks, the click only
            // toggles the target.
            wrappedActions.onToggleSelection(blockId)
        } else {
            // Replaces the selection with the inclusive run. With the anchor at index 5, a click
            // on index 2 selects indices 2 to 5, which is four blocks.
            onSelectionChange(ids.subList(minOf(from, to), maxOf(from, to) + 1).toSet())
        }
    }

    // A click in the empty space below the blocks goes on writing at the end of the note: at the end
    // of the last block with text, or in a new block below a last block without text (a divider).
    // In selection mode a click leaves the selection and a double click starts typing.
    val startTypingAtEndOfNote: () -> Unit = remember(crossBlockSelection) {
        {
            // Reads latestBlocks because this lambda is remembered and would otherwise keep the
            // first blocks it saw.
            val last = blocksShownUnfolded(latestBlocks.value).lastOrNull()
            when {
                // A last block with editable text takes the caret at its end.
                last?.editableTextOrNull() != null -> crossBlockSelection.moveCaretToEdgeOfNote(toEnd = true)
                // A last block without text gets a new block below it, and an empty note gets a
                // blank block.
                last != null -> latestWrappedActions.value.onAddBlockBelow(last.id)
                else -> latestWrappedActions.value.onAddBlankBlock()
            }
        }
    }
    // The tap handler reads this at tap time, so it follows the switch into and out of selection
    // mode.
    val latestOnEmptySpaceTap = rememberUpdatedState(if (isSelectionMode) onClearSelection else startTypingAtEndOfNote)

    // Ctrl+Z undoes, Ctrl+Y or Ctrl+Shift+Z redoes; once focus has left every field the window hands
    // these keys to the editor last pressed in, until that editor leaves.
    val latestOnUndo = rememberUpdatedState(onUndo)
    val latestOnRedo = rememberUpdatedState(onRedo)
    // Remembered without keys, so it stays the same instance and the callbacks come through their
    // State holders.
    val undoOrRedoOnShortcut: (KeyEvent) -> Boolean = remember {
        { event ->
            val withCtrl = event.isCtrlPressed || event.isMetaPressed
            when {
                event.type != KeyEventType.KeyDown -> false
                // Meta counts as Ctrl for both shortcuts, and Shift turns Z from undo into redo.
                withCtrl && event.key == Key.Z && !event.isShiftPressed -> { latestOnUndo.value(); true }
                withCtrl && (event.key == Key.Y || (event.key == Key.Z && event.isShiftPressed)) -> { latestOnRedo.value(); true }
                else -> false
            }
        }
    }
    // Keyed on a lambda that never changes, so the registration lasts for the editor's whole time
    // in composition.
    DisposableEffect(undoOrRedoOnShortcut) { UndoOrRedoShortcutDisposable(undoOrRedoOnShortcut) }

    // The handler gets a callback that hides the context menu, plus the latest onDeleteSelected.
    val deleteSelectedOnKey = DeleteSelectedBlocksKeyHandler(isSelectionMode, { selectionMenuAt = null }, rememberUpdatedState(onDeleteSelected))

    // onFocusChanged comes before focusRequester and focusable, so hasFocus covers the Box and
    // everything inside it.
    Box(
        modifier = modifier
            .onGloballyPositioned { editorTopLeftInWindow = it.positionInWindow() }
            .onFocusChanged { hasFocusInsideEditor.value = it.hasFocus }
            .focusRequester(selectionShortcutFocusRequester)
            .focusable()
            .pointerInput(undoOrRedoOnShortcut) { awaitEachGesture { awaitUndoRedoTapGesture(undoOrRedoOnShortcut) } }
            .pointerInput(isSelectionMode, emptySpaceTapHandler(!isSelectionMode, startTypingAtEndOfNote, latestOnEmptySpaceTap))
            .onPreviewKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // Checked in order, and the first match consumes the key: undo or redo, delete,
                // Escape, cross-block keys, then Alt+arrows.
                when {
                    undoOrRedoOnShortcut(event) -> true
                    deleteSelectedOnKey(event) -> true
                    isSelectionMode && event.key == Key.Escape -> { onClearSelection(); true }
                    handleCrossBlockSelectionKey(event, crossBlockSelection, crossBlockCommands) -> true
                    // Alt+Up moves the selected blocks up (true), and Alt+Down moves them down.
                    isSelectionMode && event.isAltPressed && onMoveSelected != null &&
                        (event.key == Key.DirectionUp || event.key == Key.DirectionDown) -> { onMoveSelected(event.key == Key.DirectionUp); true }
                    else -> false
                }
            },
    ) {
        // Gives every block below access to the same cross-block selection.
        CompositionLocalProvider(LocalCrossBlockSelection provides crossBlockSelection) {
        LazyColumn(
            modifier = Modifier.onGloballyPositioned(crossBlockSelection::rememberListCoordinates)
                .drawBlockSelectionBox(crossBlockSelection, MaterialTheme.colorScheme.primary)
                // A mouse drag selects text across blocks; a drag from empty space sweeps a block box.
                .pointerInput(crossBlockSelection, listState) {
                    coroutineScope {
                        // One drag loop runs per crossBlockSelection and listState. Its callbacks
                        // read the selection and the active block through State holders at drag
                        // time.
                        selectAcrossBlocksByDraggingLoop(
                            listState, onSelectionChange, this@pointerInput, crossBlockSelection,
                            { selectionMenuAt = it }, {}, { latestSelectedBlockIds.value }, {},
                            { latestSelectedBlockIds.value.isNotEmpty() },
                            { blockId, span -> localSelectionRequest.value = SelectionRequest(blockId, span) },
                            { activeBlockIdState.value }, 0f,
                        )
                    }
                },
            state = listState,
            contentPadding = PaddingValues(top = topContentPadding, bottom = bottomContentPadding),
        ) {
            // The header takes item 0 under its own key, which is why the list indices above add
            // one when it is present.
            if (headerContent != null) item(key = "editor_header") { headerContent() }
            items(visibleBlocks, key = { it.id }) { block ->
                val index = visibleBlocks.indexOf(block)
                val previous = visibleBlocks.getOrNull(index - 1)
                // A label is shown only when it differs from the previous visible block's label.
                // Labels A, A, B give headings before the first and third blocks, and the first
                // block's label always shows.
                sectionLabelFor?.invoke(block)?.takeIf { it != previous?.let(sectionLabelFor) }?.let { label ->
                    SectionLabel(label)
                }
                // A block counts as a first child when the block above is a toggle or callout one
                // indent level shallower. Right click is wired only when a context menu is given.
                NoteBlockItem(
                    block = block,
                    actions = wrappedActions,
                    focusRequest = activeFocusRequest,
                    selectedBlockIds = immutableSelectedIds,
                    inSelectionMode = isSelectionMode,
                    activeBlockId = activeBlockId,
                    modifier = Modifier.drawWholeBlockSelectionHighlightWhenNoTextLayout(
                        block.editableTextOrNull() == null, crossBlockSelection, block, MaterialTheme.colorScheme.primary.copy(alpha = 0.2f),
                    ),
                    onFocus = { id ->
                        activeBlockId = id
                        wrappedActions.onFocusBlock(id)
                    },
                    showSlashMenu = showSlashMenu.value,
                    slashQuery = slashQuery,
                    allLinkableNotes = allLinkableNotes,
                    customProperties = rememberCustomProperties(),
                    onDismissSlashMenu = {
                        showSlashMenu.value = false
                        isSlashKilled.value = true
                    },
                    showNoteLinkMenu = showNoteLinkMenu,
                    onDismissNoteLinkMenu = {
                        isDesktopLinkMenuFromSlash.value = false
                        onDismissNoteLinkMenu()
                    },
                    showCanvasLinkMenu = showCanvasLinkMenu,
                    onDismissCanvasLinkMenu = {
                        isDesktopLinkMenuFromSlash.value = false
                        onDismissCanvasLinkMenu()
                    },
                    showDatabaseLinkMenu = showDatabaseLinkMenu,
                    onDismissDatabaseLinkMenu = {
                        isDesktopLinkMenuFromSlash.value = false
                        onDismissDatabaseLinkMenu()
                    },
                    isFirstChildOfToggleOrCallout = (previous is ToggleBlock || previous is CalloutBlock) &&
                        block.indentationLevel == previous.indentationLevel + 1,
                    emptyNotePlaceholder = emptyNotePlaceholder,
                    selectionRequest = activeSelectionRequest,
                    validNoteIds = validNoteIds,
                    onRightClick = selectionContextMenu?.let { { at -> selectionMenuAt = at } },
                    onShiftClick = selectBlockRangeTo,
                    trailingLabel = trailingLabelFor?.invoke(block),
                )
            }
            // Room below the last block; a click there reaches the editor's empty-space handler.
            item(key = "editor_end") { Box(Modifier.fillMaxWidth().height(120.dp)) }
        }
        }

        // The floating bar for a text selection across blocks; its delete action replaces the
        // selection with empty text.
        CrossBlockSelectionBar(
            crossBlockSelection, listState, 0f, editorTopLeftInWindow,
            TextSelectionMenuActions(
                copy = crossBlockCommands::copy, cut = crossBlockCommands::cut, paste = crossBlockCommands::paste,
                delete = { crossBlockCommands.replaceWith("") }, toggleFormat = crossBlockCommands::toggleFormat,
            ),
        )

        val menuAt = selectionMenuAt
        // The menu shows only in selection mode, so leaving that mode hides it even while a
        // position is still stored.
        if (menuAt != null && selectionContextMenu != null && isSelectionMode) {
            // Converts the window point into the Box's own space. A click at (300, 500) with the
            // editor at (100, 80) puts the menu at (200, 420).
            val local = menuAt - editorTopLeftInWindow
            Box(Modifier.offset { IntOffset(local.x.roundToInt(), local.y.roundToInt()) }) {
                // Dismissing the menu clears its stored position.
                selectionContextMenu { selectionMenuAt = null }
            }
        }
    }
}

/** A small heading above the first block of each labelled run, as the task list shows. */
@Composable
private fun SectionLabel(label: String) {
    // Indented 36 dp on each side and dimmed to 60% of onSurface.
    androidx.compose.material3.Text(
        text = label,
        style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
        color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
        modifier = Modifier.fillMaxWidth().padding(start = 36.dp, end = 36.dp, top = 16.dp, bottom = 4.dp),
    )
}
