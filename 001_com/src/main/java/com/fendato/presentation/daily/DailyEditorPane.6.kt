/*
 * Builds the daily page editor: it collects the view model's flows into Compose state and wraps
 * the view model's editor actions so that link pickers, note-link clicks and event options open UI
 * in this pane. It then places the editor, a bottom toolbar, the selection controls and several
 * overlays inside NotePaperTextureBox, aligning the bars at the bottom center. Remembered local
 * state is what ties these pieces together. Menu flags, slash and mention queries, and panel or
 * sheet ids are written by the editor, the toolbar or the wrapped actions and read by the
 * overlays. Selection mode is true whenever the set of selected ids is non-empty, and it decides
 * whether the toolbar or the selection controls are shown.
 */
package com.fendato.presentation.daily

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.calendar.EventEditorSheetHost
import com.fendato.presentation.calendar.RecurrenceScopeChooser
import com.fendato.presentation.home.note.SubNotePanel
import com.fendato.presentation.people.PersonView
import com.fendato.presentation.shared.editor.EditorActions
import com.fendato.presentation.shared.editor.EditorScreen
import com.fendato.presentation.shared.editor.markdown.copyFendatoBlocks
import com.fendato.presentation.shared.editor.selection.BlockSelectionContextMenu
import com.fendato.presentation.shared.editor.selection.BlockSelectionPill
import com.fendato.presentation.shared.editor.selection.BlockStyleBar
import com.fendato.presentation.shared.editor.toolbar.MobileMenuState
import com.fendato.presentation.shared.rememberStableStatusBarsPadding
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.note_empty_note_placeholder
import org.jetbrains.compose.resources.stringResource

/**
 * All callbacks default to no-ops, so a host only passes the ones it handles.
 * onSelectionModeChange reports entering and leaving selection mode, not each change to which
 * blocks are selected.
 */
@Composable
fun DailyEditorPane(
    modifier: Modifier,
    viewModel: DailyEditorViewModel,
    hazeState: HazeState,
    bottomContentPadding: Dp = 0.dp,
    isSidebarVisible: Boolean = true,
    onPickImage: (blockId: String) -> Unit = {},
    onTakePhoto: (blockId: String) -> Unit = {},
    onPickDocument: (blockId: String) -> Unit = {},
    onOpenFile: (id: String, name: String) -> Unit = { _, _ -> },
    onNavigateToEditor: (noteId: String) -> Unit = {},
    onExportMarkdown: (pageId: String) -> Unit = {},
    onExportPdf: (pageId: String, title: String, path: String) -> Unit = { _, _, _ -> },
    onSelectionModeChange: (Boolean) -> Unit = {},
) {
    val uiState by viewModel.uiState.collectAsState()
    val blocks = uiState.blocks
    val allLinkableNotes by viewModel.allLinkableNotes.collectAsState()
    val canUndo by viewModel.canUndo.collectAsState()
    val canRedo by viewModel.canRedo.collectAsState()
    val selectedBlockIds by viewModel.selectedBlockIds.collectAsState()
    val focusRequest by viewModel.focusRequest.collectAsState()
    val selectionRequest by viewModel.selectionRequest.collectAsState()
    val pendingRecurringDeletion by viewModel.pendingRecurringDeletion.collectAsState()
    var showNoteLinkMenu by remember { mutableStateOf(false) }
    var showCanvasLinkMenu by remember { mutableStateOf(false) }
    var showDatabaseLinkMenu by remember { mutableStateOf(false) }
    var showBlockStyleBar by remember { mutableStateOf(false) }
    // When this is false, focus and selection requests are passed to EditorScreen as null, so the
    // editor acts only on requests made while the selected day has buffered state.
    val isSelectedDayLive = viewModel.hasBufferedStateForSelectedDay.collectAsState().value
    // Keyed on both ids and blocks, so the list holds the current block objects in page order
    // rather than selection order. For example, ids {b, a} with blocks [a, b, c] gives [a, b].
    val selectedBlocksList = remember(selectedBlockIds, blocks) {
        val ids = selectedBlockIds
        blocks.filter { it.id in ids }
    }
    // takeIf is needed because all on an empty list returns true, which would mark an empty
    // selection as pinned. An empty list gives null, and null == true is false. Likewise [pinned,
    // unpinned] gives false.
    val isSelectionPinned = remember(selectedBlocksList) {
        selectedBlocksList.takeIf { it.isNotEmpty() }?.all { it.isPinned } == true
    }
    val isSelectionMode = selectedBlockIds.isNotEmpty()
    // Keyed on the boolean, the effect runs on first composition and on each flip only. Going from
    // one selected block to three does not run it again.
    LaunchedEffect(isSelectionMode) { onSelectionModeChange(isSelectionMode) }
    val clipboardManager = LocalClipboardManager.current

    // Mobile menu state
    var mobileMenuState by remember { mutableStateOf(MobileMenuState.None) }
    // The editor and the toolbar both get this same lambda, so they read and write one shared menu
    // state.
    val onMobileMenuStateChange: (MobileMenuState) -> Unit = { mobileMenuState = it }
    // The toolbar hides whenever any block is selected, which leaves room for the selection pill
    // and style bar.
    val showToolbar = !isSelectionMode

    // Slash command state
    var slashQuery by remember { mutableStateOf<String?>(null) }
    // Only the editor writes this and only the toolbar reads it. Each new mention query also
    // resets the mobile menu to None.
    var mentionQuery by remember { mutableStateOf<String?>(null) }

    // Each note-link click sets one of these two ids. Each one stays set until its own panel is
    // dismissed, or, for the sub-note panel, until it navigates away.
    var subNotePanelId by remember { mutableStateOf<String?>(null) }
    var linkedPersonNoteId by remember { mutableStateOf<String?>(null) }
    // The block id and occurrence date are set together by onOpenEventOptions and cleared together
    // when the event sheet is dismissed.
    var eventOptionsTargetBlockId by remember { mutableStateOf<String?>(null) }
    var eventOptionsOccurrenceDate by remember { mutableStateOf<String?>(null) }
    val selectedDate by viewModel.selectedDate.collectAsState()
    // derivedStateOf reads the delegated uiState, so it updates when pageId changes. While pageId
    // is non-null, the quote header is shown and the empty-note placeholder is blanked.
    val isDailyQuoteVisible by remember { derivedStateOf { uiState.pageId != null } }
    val subNoteOpenMode = uiState.subNoteOpenMode

    // allLinkableNotes is a key because the onNoteLinkClick override reads it. Without that key,
    // person lookups would use a stale list after notes change.
    val actions = remember(viewModel, allLinkableNotes) {
        val editorActions = viewModel.getEditorActions(allLinkableNotes)
        // Link pickers, linked notes and event options open in this pane's own menus, panels and
        // sheets; everything else goes to the view model's actions.
        object : EditorActions by editorActions {
            // The three link types only open this pane's picker menus and do not call the view
            // model here. Every other type is passed to the wrapped actions unchanged.
            override fun onInsertMediaBlock(type: String) {
                when (type) {
                    "linked_note" -> showNoteLinkMenu = true
                    "linked_database" -> showDatabaseLinkMenu = true
                    "linked_canvas" -> showCanvasLinkMenu = true
                    else -> editorActions.onInsertMediaBlock(type)
                }
            }

            override fun onNoteLinkClick(noteId: String) {
                // An id that matches a PERSON-kind note in allLinkableNotes opens PersonView. Any
                // other id, including one not in the list at all, opens SubNotePanel.
                if (allLinkableNotes.any { it.noteId == noteId && it.kind == NoteKind.PERSON }) linkedPersonNoteId = noteId else subNotePanelId = noteId
            }

            // This only records the target. EventEditorSheetHost further down reads both values.
            override fun onOpenEventOptions(blockId: String, occurrenceDate: String?) {
                eventOptionsTargetBlockId = blockId
                eventOptionsOccurrenceDate = occurrenceDate
            }
        }
    }

    NotePaperTextureBox(modifier = modifier) {
        // On desktop, the top padding is 72dp when the sidebar is hidden and 24dp otherwise. On
        // mobile it is the status bar inset plus 150dp, so a 24dp inset gives 174dp.
        val editorTopPadding = if (isDesktopPlatform()) {
            if (!isSidebarVisible) 72.dp else 24.dp
        } else {
            rememberStableStatusBarsPadding().calculateTopPadding() + 150.dp
        }

        // Copy and delete in the selection context menu use the hidden-children variants, so
        // collapsed children go along with their parents. Copy clears the selection after writing
        // to the clipboard.
        EditorScreen(
            modifier = Modifier.fillMaxSize().hazeSource(hazeState),  // Edge-to-edge with transparency
            blocks = blocks,
            actions = actions,
            focusRequest = if (isSelectedDayLive) focusRequest else null,
            selectionRequest = if (isSelectedDayLive) selectionRequest else null,
            selectedBlockIds = selectedBlockIds,
            selectionContextMenu = { onDismiss ->
                BlockSelectionContextMenu(
                    selectedCount = selectedBlockIds.size,
                    selectedBlocks = selectedBlocksList,
                    isCurrentlyPinned = isSelectionPinned,
                    onCopy = {
                        copyFendatoBlocks(
                            clipboardManager,
                            viewModel.selectedBlocksWithHiddenChildren(),
                            allLinkableNotes
                        )
                        viewModel.clearSelection()
                    },
                    onPin = actions::onTogglePin,
                    onDismiss = onDismiss,
                )
            },
            onClearSelection = viewModel::clearSelection,
            onDeleteSelected = viewModel::deleteSelectedBlocksWithHiddenChildren,
            onSelectionChange = { ids -> viewModel.setSelection(ids) },
            bottomContentPadding = bottomContentPadding,
            topContentPadding = editorTopPadding,
            headerContent = if (isDailyQuoteVisible) ({
                // The quote header uses the same top and bottom padding as the editor content, so
                // it lines up with the first block.
                com.fendato.presentation.home.ActualQuoteComponent(
                    date = selectedDate,
                    modifier = Modifier.padding(top = editorTopPadding, bottom = bottomContentPadding),
                )
            }) else null,
            placeholderText = if (isDailyQuoteVisible) "" else stringResource(Res.string.note_empty_note_placeholder),
            useVariableLineHeights = true,
            mobileMenuState = mobileMenuState,
            onMobileMenuStateChange = onMobileMenuStateChange,
            slashQuery = slashQuery,
            onSlashQueryChange = { slashQuery = it },
            showNoteLinkMenu = showNoteLinkMenu,
            onDismissNoteLinkMenu = { showNoteLinkMenu = false },
            showCanvasLinkMenu = showCanvasLinkMenu,
            onDismissCanvasLinkMenu = { showCanvasLinkMenu = false },
            showDatabaseLinkMenu = showDatabaseLinkMenu,
            onDismissDatabaseLinkMenu = { showDatabaseLinkMenu = false },
            onMentionQueryChange = { query ->
                mentionQuery = query
                mobileMenuState = MobileMenuState.None
            },
            allLinkableNotes = allLinkableNotes,
            onUndo = { viewModel.undo() },
            onRedo = { viewModel.redo() },
        )

        // Enter waits 100ms, then slides up from its full height over 250ms while fading in. Exit
        // starts at once and takes 200ms, so the toolbar leaves faster than it returns.
        val slideSpec = tween<IntOffset>(250, delayMillis = 100, easing = FastOutSlowInEasing)
        val exitSpec = tween<IntOffset>(200, easing = FastOutSlowInEasing)
        val animationEnter = slideInVertically(slideSpec) { it } + fadeIn(tween(250, delayMillis = 100))
        val animationExit = slideOutVertically(exitSpec) { it } + fadeOut(tween(200))

        // imePadding keeps the toolbar above the soft keyboard. Navigation bar padding is added
        // only off desktop, and the side inset is 16dp on desktop and 6dp elsewhere.
        AnimatedVisibility(
            visible = showToolbar,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .imePadding()
                .then(if (isDesktopPlatform()) Modifier else Modifier.navigationBarsPadding())
                .padding(start = if (isDesktopPlatform()) 16.dp else 6.dp, end = if (isDesktopPlatform()) 16.dp else 6.dp, bottom = 8.dp),
            enter = animationEnter,
            exit = animationExit
        ) {
            // The toolbar shares the menu state, slash query and mention query with EditorScreen,
            // so a menu opened in one is seen by the other.
            EditorBottomToolbar(
                mobileMenuState = mobileMenuState,
                onMobileMenuStateChange = onMobileMenuStateChange,
                actions = actions,
                allLinkableNotes = allLinkableNotes,
                hazeState = hazeState,
                slashQuery = slashQuery,
                mentionQuery = mentionQuery,
                onUndo = { viewModel.undo() },
                onRedo = { viewModel.redo() },
                canUndo = canUndo,
                canRedo = canRedo,
            )
        }

        // Container holding both Block Style Bar & Block Selection Pill
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .imePadding()
                .then(if (isDesktopPlatform()) Modifier.padding(bottom = 16.dp) else Modifier.navigationBarsPadding()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Expand above selection pill
            BlockStyleBar(
                isVisible = isSelectionMode && showBlockStyleBar,
                onTextColor = { color -> viewModel.setSelectedBlockTextColor(color) },
                onBackgroundColor = { color -> viewModel.setSelectedBlockColor(color) },
                onAllowLinks = { enabled -> viewModel.setSelectedBlockLinkMode(enabled) },
                onAlignmentChange = { align -> viewModel.setSelectedBlockAlignment(align) },
                hazeState = hazeState,
            )

            // The pill shows only on non-desktop platforms while blocks are selected, and the
            // style bar above it needs selection mode as well. showBlockStyleBar is not reset when
            // the selection clears, so the style bar reappears on the next selection if it was
            // left on. Cut copies the blocks with their hidden children and then deletes them.
            BlockSelectionPill(
                isVisible = isSelectionMode && !isDesktopPlatform(),
                selectedCount = selectedBlockIds.size,
                onClearSelection = viewModel::clearSelection,
                onSelectAll = viewModel::selectAllBlocks,
                onCopy = {
                    copyFendatoBlocks(
                        clipboardManager,
                        viewModel.selectedBlocksWithHiddenChildren(),
                        allLinkableNotes
                    )
                    viewModel.clearSelection()
                },
                onCut = {
                    copyFendatoBlocks(
                        clipboardManager,
                        viewModel.selectedBlocksWithHiddenChildren(),
                        allLinkableNotes
                    )
                    viewModel.deleteSelectedBlocksWithHiddenChildren()
                },
                onDelete = viewModel::deleteSelectedBlocksWithHiddenChildren,
                onAddAbove = viewModel::addBlockAboveSelection,
                onAddBelow = viewModel::addBlockBelowSelection,
                onPin = actions::onTogglePin,
                isCurrentlyPinned = isSelectionPinned,
                selectedBlocks = selectedBlocksList,
                onMontageDrop = { footer, attachment, appendAtBottom -> viewModel.montageDropToFooterPlacement(footer, attachment, appendAtBottom) },
                isTimelineView = true,
                isBlockStyleBarVisible = showBlockStyleBar,
                onStylingToggle = {
                    showBlockStyleBar = !showBlockStyleBar
                },
                hazeState = hazeState,
            )
        }

        // The !! holds because the panel is composed only when the id is non-null. Navigating to
        // the note calls the host and then closes the panel.
        if (subNotePanelId != null) {
            SubNotePanel(
                noteId = subNotePanelId!!,
                onDismiss = { subNotePanelId = null },
                onNavigateToNote = { noteId ->
                    onNavigateToEditor(noteId)
                    subNotePanelId = null
                },
                onPickImage = onPickImage,
                onPickDocument = onPickDocument,
                onOpenFile = onOpenFile,
                onExportMarkdown = onExportMarkdown,
                onExportPdf = onExportPdf,
                subNoteOpenMode = subNoteOpenMode,
            )
        }

        // PersonView stays composed while the id is set, and dismissing it clears the id.
        linkedPersonNoteId?.let { personNoteId ->
            PersonView(
                noteId = personNoteId,
                onDismiss = { linkedPersonNoteId = null },
            )
        }

        // Timeline event editor sheet
        EventEditorSheetHost(
            blockId = eventOptionsTargetBlockId,
            occurrenceDate = eventOptionsOccurrenceDate,
            onDismiss = {
                eventOptionsTargetBlockId = null
                eventOptionsOccurrenceDate = null
            },
        )

        // The chooser stays shown while the view model holds a pending recurring deletion. Both
        // dismissing and choosing a scope are handed back to the view model.
        if (pendingRecurringDeletion != null) {
            RecurrenceScopeChooser(
                onDismiss = { viewModel.dismissRecurringDeletion() },
                onChoose = { scope -> viewModel.confirmRecurringDeletion(scope) },
            )
        }
    }
}
