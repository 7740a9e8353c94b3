/*
 * Collects the daily view model's flows and builds a single editing surface for the selected day.
 * The flows are blocks, selected date, preview cache, selection, focus, undo/redo and pending
 * recurring deletion. The public composable owns the local UI state as remembered MutableStates:
 * keyboard tracking, mobile menu, slash and mention queries, link menus, and the sub-note, person
 * and event targets. It derives the shown blocks, the pinned state of the selection and whether
 * the toolbar shows. It hands all of this, with a DailyScreenEditorActions bundle, to a private
 * GlobalEditorState extension. That extension lays out EditorScreen, the animated bottom toolbar
 * and overlays that appear while their state is non-null and close by resetting it to null.
 */
package com.fendato.presentation.daily

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.IntOffset
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate
import com.fendato.presentation.calendar.EventEditorSheetHost
import com.fendato.presentation.calendar.RecurrenceScopeChooser
import com.fendato.presentation.home.note.SubNotePanel
import com.fendato.presentation.home.note.subNoteOpenModeSetting
import com.fendato.presentation.people.PersonView
import com.fendato.presentation.shared.SubNoteOpenMode
import com.fendato.presentation.shared.editor.EditorActions
import com.fendato.presentation.shared.editor.EditorScreen
import com.fendato.presentation.shared.editor.FocusRequest
import com.fendato.presentation.shared.editor.PendingRecurringDeletion
import com.fendato.presentation.shared.editor.markdown.copyFendatoBlocks
import com.fendato.presentation.shared.editor.selection.BlockSelectionContextMenu
import dev.chrisbanes.haze.hazeSource
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.note_empty_note_placeholder
import kotlinx.datetime.LocalDate
import org.jetbrains.compose.resources.stringResource
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.util.export.MarkdownExport
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.editor.GlobalEditorState
import com.fendato.presentation.shared.editor.toolbar.MobileMenuState
import com.fendato.ui.theme.PaperTextureArea
import com.fendato.ui.theme.NotePaperTextureBox
import dev.chrisbanes.haze.HazeState
import kotlinx.coroutines.delay
import org.koin.compose.koinInject
import kotlin.time.Duration.Companion.milliseconds

/**
 * Every callback defaults to a no-op, so a caller that omits a picker gets one that never calls
 * its onResult.
 */
@Composable
fun DailyEditorPane(
    modifier: Modifier = Modifier,
    viewModel: DailyEditorViewModel,
    hazeState: HazeState,
    bottomContentPadding: Dp = 0.dp,
    isSidebarVisible: Boolean = true,

    onPickImage: ((String) -> Unit) -> Unit = { onResult -> },
    onTakePhoto: ((String) -> Unit) -> Unit = { onResult -> },
    onPickDocument: ((String) -> Unit) -> Unit = { onResult -> },
    onOpenFile: (String, String) -> Unit = { uriStr, mimeStr -> },
    onNavigateToEditor: (String) -> Unit = { targetNoteId -> },

    // Export callbacks
    onExportMarkdown: (MarkdownExport) -> Unit = { },
    onExportPdf: (String, String, List<com.fendato.domain.model.NoteBlock>) -> Unit = { _, _, _ -> },

    // Notified when block-selection mode starts or stops
    onSelectionModeChange: (Boolean) -> Unit = { },
) {
    // The State object is kept besides the delegated value because the remembered
    // onNavigateToEditor lambda reads .value at click time; a captured plain list would stay
    // frozen at the first composition, since actions is not rebuilt when the notes change.
    val allLinkableNotesState = viewModel.allLinkableNotes.collectAsState()
    val allLinkableNotes by allLinkableNotesState
    // Used by the selection menu's copy and cut.
    val clipboardManager = LocalClipboardManager.current

    val loadedBlocks by viewModel.visibleBlocks.collectAsState()
    val selectedDateState by viewModel.selectedDate.collectAsState()
    val loadedDateString by viewModel.loadedDateString.collectAsState()
    val previewCache by viewModel.previewCache.collectAsState()

    // kotlinx LocalDate.toString gives the ISO year-month-day form, which serves both as the
    // comparison key against loadedDateString and as the preview cache key.
    val selectedDateString = selectedDateState.toString()
    val isSelectedDayLive = loadedDateString == selectedDateString
    // The selected day is live only when its date string matches the date the view model has
    // loaded; otherwise blocks come from the preview cache for that date, or an empty list when
    // nothing is cached yet.
    // Tasks of other days and notes that fall on the day (recurring occurrences among them) follow
    // the day's own blocks.
    val virtualBlocks by viewModel.virtualBlocks.collectAsState()
    // Virtual blocks are appended only on the live day; for a previewed day, a cache miss yields
    // an empty editor rather than the loaded day's blocks.
    val blocks: List<NoteBlock> = if (isSelectedDayLive) loadedBlocks + virtualBlocks else previewCache[selectedDateString] ?: emptyList()
    val selectedBlockIds by viewModel.selectedBlockIds.collectAsState()

    val focusRequest by viewModel.focusRequest.collectAsState()
    val canUndo by viewModel.canUndo.collectAsState()
    val canRedo by viewModel.canRedo.collectAsState()
    val pendingRecurringDeletion by viewModel.pendingRecurringDeletion.collectAsState()

    val showNoteLinkMenuState = remember { mutableStateOf(false) }
    val showCanvasLinkMenuState = remember { mutableStateOf(false) }
    val showDatabaseLinkMenuState = remember { mutableStateOf(false) }

    // Any non-empty id set counts, even when none of the ids match a block shown for this day.
    val isSelectionMode = selectedBlockIds.isNotEmpty()

    // Ids are matched against the shown blocks, so the list can be shorter than selectedBlockIds.
    val selectedBlocksList = blocks.filter { it.id in selectedBlockIds }
    // all() is true on an empty list, hence the isNotEmpty guard; with three blocks selected and
    // two pinned the result is false, and only three of three gives true.
    val isSelectionPinned = selectedBlocksList.isNotEmpty() && selectedBlocksList.all { it.isPinned }

    val showBlockStyleBarState = remember { mutableStateOf(false) }
    // Keyed on the Boolean, so it runs on first composition (reporting the initial state to the
    // parent) and again only when selection mode flips, hiding the block style bar on the way out.
    LaunchedEffect(isSelectionMode) {
        onSelectionModeChange.invoke(isSelectionMode)
        if (!isSelectionMode) showBlockStyleBarState.value = false
    }

    val density = LocalDensity.current
    // IME height in pixels, re-read on every recomposition so the effect below restarts whenever
    // it changes.
    val imeBottom = WindowInsets.ime.getBottom(density)
    val isKeyboardOpenState = remember { mutableStateOf(false) }
    val previousImeBottomState = remember { mutableIntStateOf(0) }

    // Derive keyboard open/closed from whether the IME inset grows or shrinks.
    LaunchedEffect(imeBottom) {
        // Growth or a steady non-zero height means open: previous 0 and now 300 sets true, and 300
        // again stays true. Shrinking to 200 during the close animation sets false, and 0 forces
        // false even on the first run, when previous is also 0.
        if (imeBottom > 0 && imeBottom >= previousImeBottomState.value) {
            isKeyboardOpenState.value = true
        } else if (imeBottom < previousImeBottomState.value) {
            isKeyboardOpenState.value = false
        }
        if (imeBottom == 0) {
            isKeyboardOpenState.value = false
        }
        // Stored after the decision so the next change is compared with this height, not the one
        // before it.
        previousImeBottomState.value = imeBottom
    }

    val mobileMenuStateState = remember { mutableStateOf(MobileMenuState.MAIN) }
    val slashQueryState = remember { mutableStateOf("") }
    val mentionQueryState = remember { mutableStateOf<String?>(null) }
    
    // Remembered so the same lambda instance is passed down on every recomposition.
    val onMobileMenuStateChange = remember {
        { value: MobileMenuState -> 
            mobileMenuStateState.value = value 
        }
    }

    // Return to the main menu once the keyboard has stayed closed for a moment.
    LaunchedEffect(isKeyboardOpenState.value) {
        if (isKeyboardOpenState.value) {
            return@LaunchedEffect
        }
        // If the keyboard reopens within the delay, the key changes and this coroutine is
        // cancelled, so a quick close-and-open keeps the current sub-menu; the re-check after the
        // delay covers the state seen at that moment.
        delay(250.milliseconds)
        if (!isKeyboardOpenState.value && mobileMenuStateState.value != MobileMenuState.MAIN) {
            onMobileMenuStateChange(MobileMenuState.MAIN)
        }
    }

    // focusedFieldsHidingToolbar is treated as a count: any non-zero value hides the toolbar.
    val hasToolbarHidingFocus = GlobalEditorState.focusedFieldsHidingToolbar != 0
    // For example, on mobile with the keyboard closed and the menu on MAIN the toolbar is hidden,
    // while an open sub-menu keeps it visible without the keyboard; on desktop only selection or a
    // hiding focus hides it.
    val showToolbar = !isSelectionMode && !hasToolbarHidingFocus && (isKeyboardOpenState.value || isDesktopPlatform() || mobileMenuStateState.value != MobileMenuState.MAIN)

    // A null id means the sub-note panel is closed; the person, event target and occurrence states
    // below follow the same rule.
    val subNotePanelIdState = remember { mutableStateOf<String?>(null) }
    val linkedPersonNoteIdState = remember { mutableStateOf<String?>(null) }
    val eventOptionsTargetBlockIdState = remember { mutableStateOf<String?>(null) }
    val eventOptionsOccurrenceDateState = remember { mutableStateOf<String?>(null) }
    // Koin supplies the settings manager, whose quote-visibility flow drives dailyQuoteVisible.
    val settingsManager: com.fendato.data.local.prefs.SettingsManager = koinInject()
    val subNoteOpenMode = subNoteOpenModeSetting()
    // The synchronous read is the value used until the flow first emits, so the first frame
    // already reflects the stored setting.
    val isDailyQuoteVisibleState by settingsManager.dailyQuoteVisibleFlow.collectAsState(
        initial = settingsManager.isDailyQuoteVisible()
    )

    // Grouped action callbacks — stable across recompositions.
    val actions = remember(viewModel, onOpenFile) {
        // The remember keys are only viewModel and onOpenFile; the MutableStates are passed by
        // reference, so writes the actions make to them reach this composable without rebuilding
        // the bundle.
        DailyScreenEditorActions(
            viewModel = viewModel,
            eventOptionsTargetBlockId = eventOptionsTargetBlockIdState,
            eventOptionsOccurrenceDate = eventOptionsOccurrenceDateState,
            showNoteLinkMenu = showNoteLinkMenuState,
            showCanvasLinkMenu = showCanvasLinkMenuState,
            showDatabaseLinkMenu = showDatabaseLinkMenuState,
            onPickImage = onPickImage,
            onTakePhoto = onTakePhoto,
            onPickDocument = onPickDocument,
            onOpenFileCallback = onOpenFile,
            // A linked person opens in the person view, another linked note in the sub-note panel.
            onNavigateToEditor = { noteId ->
                val isPersonNote = allLinkableNotesState.value.any { it.noteId == noteId && it.kind == NoteKind.PERSON }
                if (isPersonNote) linkedPersonNoteIdState.value = noteId else subNotePanelIdState.value = noteId
            },
        )
    }

    // The paper texture is drawn for the daily-notes area over the theme background, filling the
    // caller's modifier bounds.
    NotePaperTextureBox(PaperTextureArea.DAILY_NOTES, modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // The explicit GlobalEditorState receiver selects the private extension overload below
        // rather than this public function.
        GlobalEditorState.DailyEditorPane(
            blocks = blocks,
            viewModel = viewModel,
            hazeState = hazeState,
            bottomContentPadding = bottomContentPadding,
            isSidebarVisible = isSidebarVisible,
            isLiveDay = isSelectedDayLive,
            actions = actions,
            onMobileMenuStateChange = onMobileMenuStateChange,
            showToolbar = showToolbar,
            onNavigateToEditor = onNavigateToEditor,
            onPickImage = onPickImage,
            onPickDocument = onPickDocument,
            onOpenFile = onOpenFile,
            allLinkableNotes = allLinkableNotes,
            focusRequest = focusRequest,
            selectedBlockIds = selectedBlockIds,
            mobileMenuStateState = mobileMenuStateState,
            slashQueryState = slashQueryState,
            showNoteLinkMenuState = showNoteLinkMenuState,
            showCanvasLinkMenuState = showCanvasLinkMenuState,
            showDatabaseLinkMenuState = showDatabaseLinkMenuState,
            dailyQuoteVisible = isDailyQuoteVisibleState,
            selectedDate = selectedDateState,
            clipboardManager = clipboardManager,
            selectedBlocksList = selectedBlocksList,
            isSelectionPinned = isSelectionPinned,
            mentionQueryState = mentionQueryState,
            canUndo = canUndo,
            canRedo = canRedo,
            isSelectionMode = isSelectionMode,
            showBlockStyleBarState = showBlockStyleBarState,
            subNotePanelIdState = subNotePanelIdState,
            onExportToMarkdown = onExportMarkdown,
            onExportToPdf = onExportPdf,
            subNoteOpenMode = subNoteOpenMode,
            linkedPersonNoteIdState = linkedPersonNoteIdState,
            eventOptionsTargetBlockIdState = eventOptionsTargetBlockIdState,
            eventOptionsOccurrenceDateState = eventOptionsOccurrenceDateState,
            pendingRecurringDeletion = pendingRecurringDeletion
        )
    }
}

/**
 * The body of the daily pane: the day's blocks in the shared editor (the day's date above them),
 * the bottom toolbar, the selection menu, and the event, person and recurring-deletion dialogs.
 */
@Composable
private fun GlobalEditorState.DailyEditorPane(
    blocks: List<NoteBlock>,
    viewModel: DailyEditorViewModel,
    hazeState: HazeState,
    bottomContentPadding: Dp,
    isSidebarVisible: Boolean,
    isLiveDay: Boolean,
    actions: EditorActions,
    onMobileMenuStateChange: (MobileMenuState) -> Unit,
    showToolbar: Boolean,
    onNavigateToEditor: (String) -> Unit,
    onPickImage: ((String) -> Unit) -> Unit,
    onPickDocument: ((String) -> Unit) -> Unit,
    onOpenFile: (String, String) -> Unit,
    allLinkableNotes: List<NoteMetadataEntity>,
    focusRequest: FocusRequest?,
    selectedBlockIds: Set<String>,
    mobileMenuStateState: MutableState<MobileMenuState>,
    slashQueryState: MutableState<String>,
    showNoteLinkMenuState: MutableState<Boolean>,
    showCanvasLinkMenuState: MutableState<Boolean>,
    showDatabaseLinkMenuState: MutableState<Boolean>,
    dailyQuoteVisible: Boolean,
    selectedDate: LocalDate,
    clipboardManager: ClipboardManager,
    selectedBlocksList: List<NoteBlock>,
    isSelectionPinned: Boolean,
    mentionQueryState: MutableState<String?>,
    canUndo: Boolean,
    canRedo: Boolean,
    isSelectionMode: Boolean,
    showBlockStyleBarState: MutableState<Boolean>,
    subNotePanelIdState: MutableState<String?>,
    onExportToMarkdown: (MarkdownExport) -> Unit,
    onExportToPdf: (String, String, List<NoteBlock>) -> Unit,
    subNoteOpenMode: SubNoteOpenMode,
    linkedPersonNoteIdState: MutableState<String?>,
    eventOptionsTargetBlockIdState: MutableState<String?>,
    eventOptionsOccurrenceDateState: MutableState<String?>,
    pendingRecurringDeletion: PendingRecurringDeletion?,
) {
    // A Box so the toolbar and the overlays can align over the editor instead of being laid out
    // after it.
    Box(Modifier.fillMaxSize()) {
        // Desktop uses 72dp when the sidebar is hidden and 24dp when it is shown.
        val editorTopPadding = if (!isSidebarVisible) 72.dp else 24.dp

        // hazeSource marks the editor as the content blurred through the shared hazeState that the
        // toolbar also receives. A focus request is applied only on the live day, because preview
        // blocks are not the loaded document. Copy and cut both take
        // selectedBlocksWithHiddenChildren, so children hidden under a collapsed block go along.
        // Copy then clears the selection, while cut deletes the blocks instead.
        EditorScreen(
            modifier = Modifier.fillMaxSize().hazeSource(hazeState),
            blocks = blocks,
            actions = actions,
            focusRequest = if (isLiveDay) focusRequest else null,
            selectedBlockIds = selectedBlockIds,
            selectionContextMenu = { onDismiss ->
                BlockSelectionContextMenu(
                    selectedCount = selectedBlockIds.size,
                    selectedBlocks = selectedBlocksList,
                    isCurrentlyPinned = isSelectionPinned,
                    onCopy = {
                        clipboardManager.copyFendatoBlocks(viewModel.selectedBlocksWithHiddenChildren(), allLinkableNotes)
                        viewModel.clearSelection()
                    },
                    onPin = actions::onTogglePin,
                    onDismiss = onDismiss,
                    onCut = {
                        clipboardManager.copyFendatoBlocks(viewModel.selectedBlocksWithHiddenChildren(), allLinkableNotes)
                        viewModel.deleteSelectedBlocksWithHiddenChildren()
                    },
                    onDelete = viewModel::deleteSelectedBlocksWithHiddenChildren,
                )
            },
            onClearSelection = viewModel::clearSelection,
            onDeleteSelected = viewModel::deleteSelectedBlocksWithHiddenChildren,
            onSelectionChange = { ids -> viewModel.setSelection(ids) },
            onMoveSelected = viewModel::moveSelectedBlocks,
            bottomContentPadding = bottomContentPadding,
            topContentPadding = editorTopPadding,
            // The day's date heads the blocks; the empty-note placeholder shows once, in the block.
            headerContent = {
                Text(
                    formatDate(selectedDate, DateTextStyle.FULL_MONTH_DAY_YEAR),
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(bottom = 8.dp),
                )
            },
            placeholderText = stringResource(Res.string.note_empty_note_placeholder),
            useVariableLineHeights = true,
            mobileMenuState = mobileMenuStateState.value,
            onMobileMenuStateChange = onMobileMenuStateChange,
            slashQuery = slashQueryState.value,
            onSlashQueryChange = { slashQueryState.value = it },
            showNoteLinkMenu = showNoteLinkMenuState.value,
            onDismissNoteLinkMenu = { showNoteLinkMenuState.value = false },
            showCanvasLinkMenu = showCanvasLinkMenuState.value,
            onDismissCanvasLinkMenu = { showCanvasLinkMenuState.value = false },
            showDatabaseLinkMenu = showDatabaseLinkMenuState.value,
            onDismissDatabaseLinkMenu = { showDatabaseLinkMenuState.value = false },
            onMentionQueryChange = { query -> mentionQueryState.value = query },
            allLinkableNotes = allLinkableNotes,
            onUndo = { viewModel.undo() },
            onRedo = { viewModel.redo() },
        )

        // The toolbar enters after a 100ms delay and takes 250ms; it exits in 200ms with no delay.
        val slideSpec = tween<IntOffset>(250, delayMillis = 100, easing = FastOutSlowInEasing)
        // The exit is shorter than the enter and has no delay, so a hidden toolbar leaves at once,
        // while a shown one waits 100ms before sliding in.
        val exitSpec = tween<IntOffset>(200, easing = FastOutSlowInEasing)
        // The offset lambda returns the full height, so the toolbar slides from entirely below its
        // slot; the fade uses the same 250ms and 100ms delay so both parts move together.
        val animationEnter = slideInVertically(slideSpec) { it } + fadeIn(tween(250, delayMillis = 100))
        val animationExit = slideOutVertically(exitSpec) { it } + fadeOut(tween(200))

        // imePadding lifts the toolbar above the keyboard. Navigation-bar padding and the narrower
        // 6dp side margins apply only off desktop; desktop uses 16dp sides, and every platform
        // gets 8dp below.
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
            // The menu state and the slash and mention queries are read from the same
            // MutableStates the editor writes, so both stay in step.
            EditorBottomToolbar(
                mobileMenuState = mobileMenuStateState.value,
                onMobileMenuStateChange = onMobileMenuStateChange,
                actions = actions,
                allLinkableNotes = allLinkableNotes,
                hazeState = hazeState,
                slashQuery = slashQueryState.value,
                mentionQuery = mentionQueryState.value,
                onUndo = { viewModel.undo() },
                onRedo = { viewModel.redo() },
                canUndo = canUndo,
                canRedo = canRedo,
            )
        }

        // The panel exists only while an id is set. Navigating from inside it calls the caller's
        // onNavigateToEditor, not the actions' version that opens panels, and then closes the
        // panel.
        subNotePanelIdState.value?.let { noteId ->
            SubNotePanel(
                noteId = noteId,
                onDismiss = { subNotePanelIdState.value = null },
                onNavigateToNote = { targetNoteId ->
                    onNavigateToEditor(targetNoteId)
                    subNotePanelIdState.value = null
                },
                onPickImage = onPickImage,
                onPickDocument = onPickDocument,
                onOpenFile = onOpenFile,
                onExportMarkdown = onExportToMarkdown,
                onExportPdf = onExportToPdf,
                subNoteOpenMode = subNoteOpenMode,
                modifier = Modifier.align(Alignment.CenterEnd),
            )
        }

        // The person view stays open until its dismiss resets the id to null.
        linkedPersonNoteIdState.value?.let { personNoteId ->
            PersonView(personNoteId, onDismiss = { linkedPersonNoteIdState.value = null })
        }

        // Timeline event editor sheet
        EventEditorSheetHost(
            targetBlockId = eventOptionsTargetBlockIdState.value,
            targetOccurrenceDate = eventOptionsOccurrenceDateState.value,
            onDismissTarget = {
                eventOptionsTargetBlockIdState.value = null
                eventOptionsOccurrenceDateState.value = null
            },
        )

        // Only the presence of a pending deletion is checked here. Both dismissing the chooser and
        // choosing a scope are delegated to the view model.
        if (pendingRecurringDeletion != null) {
            RecurrenceScopeChooser(
                onDismiss = { viewModel.dismissRecurringDeletion() },
                onChoose = { scope -> viewModel.confirmRecurringDeletion(scope) },
            )
        }
    }
}
