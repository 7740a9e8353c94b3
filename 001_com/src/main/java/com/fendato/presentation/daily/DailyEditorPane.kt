package com.fendato.presentation.daily

import androidx.compose.foundation.background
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
    // The State object is kept alongside the value so the remembered actions can read the latest
    // note list rather than a captured snapshot.
    val allLinkableNotesState = viewModel.allLinkableNotes.collectAsState()
    val allLinkableNotes by allLinkableNotesState
    val clipboardManager = LocalClipboardManager.current

    val loadedBlocks by viewModel.visibleBlocks.collectAsState()
    val selectedDateState by viewModel.selectedDate.collectAsState()
    val loadedDateString by viewModel.loadedDateString.collectAsState()
    val previewCache by viewModel.previewCache.collectAsState()

    val selectedDateString = selectedDateState.toString()
    val isSelectedDayLive = loadedDateString == selectedDateString
    // The selected day is live only when its date string matches the date the view model has
    // loaded; otherwise blocks come from the preview cache for that date, or an empty list when
    // nothing is cached yet.
    val blocks: List<NoteBlock> = if (isSelectedDayLive) loadedBlocks else previewCache[selectedDateString] ?: emptyList()
    val selectedBlockIds by viewModel.selectedBlockIds.collectAsState()

    val focusRequest by viewModel.focusRequest.collectAsState()
    val selectionRequest by viewModel.selectionRequest.collectAsState()
    val canUndo by viewModel.canUndo.collectAsState()
    val canRedo by viewModel.canRedo.collectAsState()
    val pendingRecurringDeletion by viewModel.pendingRecurringDeletion.collectAsState()

    val showNoteLinkMenuState = remember { mutableStateOf(false) }
    val showCanvasLinkMenuState = remember { mutableStateOf(false) }
    val showDatabaseLinkMenuState = remember { mutableStateOf(false) }

    val isSelectionMode = selectedBlockIds.isNotEmpty()

    // Selected ids with no matching block in the shown day are ignored here.
    val selectedBlocksList = blocks.filter { it.id in selectedBlockIds }
    // `all` is true on an empty list, so the non-empty check stops "pinned" from showing when no
    // selected block is among the current blocks.
    val isSelectionPinned = selectedBlocksList.isNotEmpty() && selectedBlocksList.all { it.isPinned }

    val showBlockStyleBarState = remember { mutableStateOf(false) }
    // Also runs on first composition, so the caller is told `false` at start; leaving selection
    // mode closes the block style bar.
    LaunchedEffect(isSelectionMode) {
        onSelectionModeChange.invoke(isSelectionMode)
        if (!isSelectionMode) showBlockStyleBarState.value = false
    }

    val density = LocalDensity.current
    val imeBottom = WindowInsets.ime.getBottom(density)
    val isKeyboardOpenState = remember { mutableStateOf(false) }
    val previousImeBottomState = remember { mutableIntStateOf(0) }

    // Derive keyboard open/closed from whether the IME inset grows or shrinks.
    LaunchedEffect(imeBottom) {
        // `>=` keeps the keyboard open while the inset holds steady, e.g. 0 → 300 → 300 stays
        // open, while 300 → 150 marks it closed as soon as it starts shrinking.
        if (imeBottom > 0 && imeBottom >= previousImeBottomState.value) {
            isKeyboardOpenState.value = true
        } else if (imeBottom < previousImeBottomState.value) {
            isKeyboardOpenState.value = false
        }
        // A zero inset always means closed, whichever branch ran above.
        if (imeBottom == 0) {
            isKeyboardOpenState.value = false
        }
        // Must be stored after the comparisons, which need the previous value.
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
        // Changing the key cancels this coroutine, so reopening the keyboard within 250 ms skips
        // the reset; the state is rechecked after the wait for the same reason.
        delay(250.milliseconds)
        if (!isKeyboardOpenState.value && mobileMenuStateState.value != MobileMenuState.MAIN) {
            onMobileMenuStateChange(MobileMenuState.MAIN)
        }
    }

    // A nonzero count means at least one focused field wants the toolbar hidden.
    val hasToolbarHidingFocus = GlobalEditorState.focusedFieldsHidingToolbar != 0
    // Selection mode or a focused field that hides the toolbar always hides it; otherwise it shows
    // on desktop, with the keyboard open, or while a submenu other than MAIN is active.
    val showToolbar = !isSelectionMode && !hasToolbarHidingFocus && (isKeyboardOpenState.value || isDesktopPlatform() || mobileMenuStateState.value != MobileMenuState.MAIN)

    val subNotePanelIdState = remember { mutableStateOf<String?>(null) }
    val linkedPersonNoteIdState = remember { mutableStateOf<String?>(null) }
    val eventOptionsTargetBlockIdState = remember { mutableStateOf<String?>(null) }
    val eventOptionsOccurrenceDateState = remember { mutableStateOf<String?>(null) }
    val settingsManager: com.fendato.data.local.prefs.SettingsManager = koinInject()
    // SIDE_PANEL applies until the settings flow emits its first value.
    val subNoteOpenModeName by settingsManager.subNoteOpenModeFlow.collectAsState(initial = "SIDE_PANEL")
    // An unknown or stale stored name falls back to SIDE_PANEL instead of throwing.
    val subNoteOpenMode = runCatching { com.fendato.presentation.shared.SubNoteOpenMode.valueOf(subNoteOpenModeName) }.getOrDefault(com.fendato.presentation.shared.SubNoteOpenMode.SIDE_PANEL)
    // The initial value is read directly so the quote doesn't flicker before the flow emits.
    val isDailyQuoteVisibleState by settingsManager.dailyQuoteVisibleFlow.collectAsState(
        initial = settingsManager.isDailyQuoteVisible()
    )

    // Grouped action callbacks — stable across recompositions.
    val actions = remember(viewModel, onOpenFile) {
        // Rebuilt only when viewModel or onOpenFile changes; the other callbacks are the ones from
        // the composition that first built it.
        DailyEditorPaneActions(
            viewModel = viewModel,
            eventOptionsTargetBlockIdState = eventOptionsTargetBlockIdState,
            eventOptionsOccurrenceDateState = eventOptionsOccurrenceDateState,
            showNoteLinkMenuState = showNoteLinkMenuState,
            showCanvasLinkMenuState = showCanvasLinkMenuState,
            showDatabaseLinkMenuState = showDatabaseLinkMenuState,
            onPickImage = onPickImage,
            onTakePhoto = onTakePhoto,
            onPickDocument = onPickDocument,
            onOpenFile = onOpenFile,
            onNavigateToEditor = onNavigateToEditor,
            allLinkableNotesState = allLinkableNotesState,
            linkedPersonNoteIdState = linkedPersonNoteIdState,
            subNotePanelIdState = subNotePanelIdState
        )
    }

    NotePaperTextureBox(PaperTextureArea.DAILY_NOTES, modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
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
            selectionRequest = selectionRequest,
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
