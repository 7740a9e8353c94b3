/*
 * Gathers the state and callbacks for the daily note editor pane. View-model and settings flows
 * are collected as Compose state, so any new value recomposes the pane. Local menu, query and
 * panel flags live in remembered state that survives recomposition. Selection-toolbar actions are
 * wrapped in lambdas that forward straight to the view model. The host passes paddings and several
 * handler and event callbacks, each defaulting to a no-op.
 */
package com.fendato.presentation.daily

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.TextAlignment
import com.fendato.domain.util.export.MarkdownExport
import com.fendato.presentation.shared.editor.EditorEventBus
import com.fendato.presentation.shared.editor.PendingRecurringDeletion
import com.fendato.presentation.shared.editor.toolbar.MobileMenuState

@Composable
fun DailyEditorPane(
    viewModel: DailyEditorViewModel,
    settingsViewModel: SettingsViewModel,
    editorTopPadding: Dp,
    bottomContentPadding: Dp,
    onRegisterScrollHandler: ((String) -> Unit) -> Unit = {},
    onRegisterInsertHandler: ((String) -> Unit) -> Unit = {},
    onRegisterFocusHandler: ((String) -> Unit) -> Unit = {},
    onNavigateToBlock: (String, String) -> Unit = { _, _ -> },
    onExternalUrlClick: (String) -> Unit = {},
    onExport: (MarkdownExport) -> Unit = {},
    onBlocksMoved: (String, String, List<NoteBlock>) -> Unit = { _, _, _ -> },
    onFullscreenChange: (Boolean) -> Unit = {}
) {
        // Collected view-model state
        val allLinkableNotes by viewModel.allLinkableNotes.collectAsState()
        val loadedBlocks by viewModel.loadedBlocks.collectAsState()
        val selectedDate by viewModel.selectedDate.collectAsState()
        val loadedDateString by viewModel.loadedDateString.collectAsState()
        val previewCache by viewModel.previewCache.collectAsState()
        val selectedBlockIds by viewModel.selectedBlockIds.collectAsState()
        val focusRequest by viewModel.focusRequest.collectAsState()
        val selectionRequest by viewModel.selectionRequest.collectAsState()
        val canUndo by viewModel.canUndo.collectAsState()
        val canRedo by viewModel.canRedo.collectAsState()
        // Every link menu and the block style bar start hidden and stay hidden until something
        // sets them to true.
        var showNoteLinkMenu by remember { mutableStateOf(false) }
        var showCanvasLinkMenu by remember { mutableStateOf(false) }
        var showDatabaseLinkMenu by remember { mutableStateOf(false) }
        var showBlockStyleBar by remember { mutableStateOf(false) }

        // The keyboard flag and the last inset value start at false and 0, and reset whenever the
        // pane leaves composition.
        var isKeyboardOpen by remember { mutableStateOf(false) }
        var previousImeBottom by remember { mutableIntStateOf(0) }

        // The mobile menu starts in INITIAL, with both the slash query and the mention query
        // empty.
        var mobileMenuState by remember { mutableStateOf(MobileMenuState.INITIAL) }
        var slashQuery by remember { mutableStateOf("") }
        var mentionQuery by remember { mutableStateOf("") }

        // These target IDs start empty and are held here so they outlive recomposition.
        var subNotePanelId by remember { mutableStateOf("") }
        var linkedPersonNoteId by remember { mutableStateOf("") }
        var eventOptionsTargetBlockId by remember { mutableStateOf("") }
        var eventOptionsOccurrenceDate by remember { mutableStateOf("") }
        // These settings are collected here too, so changing them recomposes the pane as well.
        val subNoteOpenModeName by settingsViewModel.subNoteOpenMode.collectAsState()
        val isDailyQuoteVisible by settingsViewModel.isStoicDailyQuoteVisible.collectAsState()

        // This collect is given a default PendingRecurringDeletion to use until the flow emits its
        // first value.
        val pendingRecurringDeletion by viewModel.pendingRecurringDeletion.collectAsState(
            initial = PendingRecurringDeletion()
        )

        // Leaving the mention menu cancels the pending mention.
        val onMobileMenuStateChange = { newState: MobileMenuState ->
            if (mobileMenuState == MobileMenuState.MENTION && newState != MobileMenuState.MENTION) {
                // The check reads mobileMenuState before it is reassigned below. MENTION to
                // INITIAL emits a cancel, while MENTION to MENTION does not. tryEmit is used
                // because this lambda is not a coroutine and cannot suspend.
                EditorEventBus.cancelMentionEvent.tryEmit(Unit)
            }
            mobileMenuState = newState
        }

        // selectedDate is read each time this lambda is invoked, so the message follows the
        // current date.
        val onEmptyDayContent: @Composable () -> Unit = {
            DailyEmptyDayMessage(
                selectedDate,
                editorTopPadding = editorTopPadding,
                bottomContentPadding = bottomContentPadding
            )
        }

        // Selection toolbar callbacks
        val onLinkedNoteOptionsUpdate = remember(viewModel) {
            { linkBlockId: String, showIcon: Boolean, showCoverImage: Boolean ->
                viewModel.updateLinkedNoteOptions(linkBlockId, showIcon, showCoverImage)
            }
        }
        // remember(viewModel) keeps each callback the same instance across recompositions and
        // rebuilds it only when a different view model is passed in.
        val onBlockTypeSelected = remember(viewModel) { { fullType: String -> viewModel.changeBlockTypeForSelectedBlocks(fullType) } }
        val onFormatToggled = remember(viewModel) { { formatType: String -> viewModel.toggleFormatForSelectedBlocks(formatType) } }
        val onAlignmentSelected = remember(viewModel) { { alignment: TextAlignment -> viewModel.setSelectedBlocksAlignment(alignment) } }
        // The boolean is forwarded unchanged, and each of these callbacks acts on the view model's
        // current block selection.
        val onIndentationAdjusted = remember(viewModel) { { increase: Boolean -> viewModel.adjustIndentationForSelectedBlocks(increase) } }
    }
