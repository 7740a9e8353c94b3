/*
 * Builds the daily editor pane. It keeps the slash query, the mention query and the mobile toolbar
 * menu in remembered Compose state, and it collects the linkable notes from the view model. The
 * central host receives these as plain values, along with callbacks built from the pane's actions,
 * and hands them all to EditorCanvasHost. EditorCanvasHost reports query, selection and menu
 * changes back through the lambdas, so the state lives here and flows down. Choosing or creating a
 * mention sends a (title, id) pair out on EditorEventBus.
 */
package com.fendato.presentation.daily

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.editor.EditorEventBus
import com.fendato.presentation.shared.editor.toolbar.MobileMenuState

/**
 * The extra toolbar content defaults to an empty slot, so callers can leave it out and the toolbar
 * gets no extra items.
 */
@Composable
private fun DailyEditorPane(
    actions: DailyEditorActions,
    viewModel: DailyEditorViewModel,
    extraToolbarContent: @Composable RowScope.() -> Unit = {}
) {
    // These states are remembered, so the queries and the menu survive recomposition; a blank
    // slash query and a null mention query mean no search is active.
    val slashQuery = remember { mutableStateOf("") }
    val mentionQuery = remember { mutableStateOf<String?>(null) }
    val mobileMenuState = remember { mutableStateOf(MobileMenuState.MAIN) }
    // The list is read through `.value` inside the callbacks below, so a lookup at click time sees
    // the latest emission rather than the list from when the lambda was made.
    val allLinkableNotes = viewModel.allLinkableNotes.collectAsState()
    val selectBlocksCallback: (Set<String>) -> Unit = { blocks -> viewModel.selectBlocks(blocks) }
    val updateSlashQueryCallback: (String) -> Unit = { query -> slashQuery.value = query }

    // On mobile, an active mention query opens the mention menu; ending it falls back to the main menu.
    val onMentionQueryChanged: (String?) -> Unit = { newQuery ->
        mentionQuery.value = newQuery
        if (!isDesktopPlatform()) {
            // A non-null query always shows the mention menu. For example, typing "@pl" passes
            // "pl" and switches the menu to MENTION. On desktop only the query is stored and the
            // menu is left alone.
            mobileMenuState.value = if (newQuery != null) {
                MobileMenuState.MENTION
            } else {
                // A null query returns to MAIN only if the mention menu is open, so a null
                // arriving while some other menu is shown does not close that menu.
                if (mobileMenuState.value == MobileMenuState.MENTION) {
                    MobileMenuState.MAIN
                } else {
                    mobileMenuState.value
                }
            }
        }
    }

    // The toolbar slides in and out by its full height.
    val toolbarEnter = slideInVertically { it }
    val toolbarExit = slideOutVertically { it }

    // The callbacks are rebuilt on each recomposition, and each one forwards to the current
    // actions. To clean a title, brackets are removed and an empty result becomes "Untitled". For
    // example, "[[Plan]]" becomes "Plan", and an id that is not in the list gives "Untitled".
    // Creating a mention also trims the title. The create-and-insert path passes the title to
    // onCreateLinkedNote as given.
    val callbacks = DailyEditorCallbacks(
        onChangeBlockType = { actions.onChangeBlockType(it) },
        onToggleFormat = { actions.onToggleFormat(it) },
        onAdjustIndentation = { actions.onAdjustIndentation(it) },
        onSetBlockAlignment = { actions.onSetBlockAlignment(it) },
        onInsertMediaBlock = { actions.onInsertMediaBlock(it) },
        onSelectMentionNote = { noteId ->
            val note = allLinkableNotes.value.find { it.noteId == noteId }
            val noteTitle = (note?.title ?: "")
                .replace("[", "")
                .replace("]", "")
                .ifEmpty { "Untitled" }

            EditorEventBus.confirmMentionEvent.tryEmit(noteTitle to noteId)
        },
        onCreateMentionNote = { title ->
            val cleanTitle = title.replace("[", "").replace("]", "").trim().ifEmpty { "Untitled" }
            val newId = actions.onCreateLinkedNote(cleanTitle)
            EditorEventBus.confirmMentionEvent.tryEmit(cleanTitle to newId)
        },
        onInsertLinkedNote = { noteId ->
            actions.onInsertLinkedNoteBlock(noteId)
        },
        onCreateAndInsertLinkedNote = { title ->
            val newId = actions.onCreateLinkedNote(title)
            actions.onInsertLinkedNoteBlock(newId)
        },
        onInsertCanvasBlock = { canvasNoteId ->
            actions.onInsertCanvasBlock(canvasNoteId)
        },
        onInsertLinkedDatabaseBlock = { databaseId ->
            actions.onInsertLinkedDatabaseBlock(databaseId)
        }
    )

    // Only snapshot values go down to the host. Every change comes back through the lambdas,
    // including the menu setter, which writes mobileMenuState directly.
    DailyEditorPaneCentralHost(
        extraToolbarContent = extraToolbarContent,
        slashQuery = slashQuery.value,
        mentionQuery = mentionQuery.value,
        mobileMenuState = mobileMenuState.value,
        allLinkableNotes = allLinkableNotes.value,
        callbacks = callbacks,
        onSelectBlocks = selectBlocksCallback,
        onSlashQueryChange = updateSlashQueryCallback,
        onMentionQueryChange = onMentionQueryChanged,
        toolbarEnter = toolbarEnter,
        toolbarExit = toolbarExit,
        onMobileMenuStateChange = { mobileMenuState.value = it }
    )
}

/**
 * Spreads the callbacks bundle into separate parameters for EditorCanvasHost. It holds no state of
 * its own and adds no logic.
 */
@Composable
private fun DailyEditorPaneCentralHost(
    extraToolbarContent: @Composable RowScope.() -> Unit,
    slashQuery: String,
    mentionQuery: String?,
    mobileMenuState: MobileMenuState,
    allLinkableNotes: List<NoteMetadataEntity>,
    callbacks: DailyEditorCallbacks,
    onSelectBlocks: (Set<String>) -> Unit,
    onSlashQueryChange: (String) -> Unit,
    onMentionQueryChange: (String?) -> Unit,
    toolbarEnter: EnterTransition,
    toolbarExit: ExitTransition,
    onMobileMenuStateChange: (MobileMenuState) -> Unit
) {
    // The menu state is passed as the custom mobile toolbar state, so the menu EditorCanvasHost
    // shows is the one kept in DailyEditorPane rather than one of its own.
    EditorCanvasHost(
        onSelectBlocks = onSelectBlocks,
        onSlashQueryChange = onSlashQueryChange,
        onMentionQueryChange = onMentionQueryChange,
        toolbarEnter = toolbarEnter,
        toolbarExit = toolbarExit,
        onToggleFormat = callbacks.onToggleFormat,
        onChangeBlockType = callbacks.onChangeBlockType,
        onAdjustIndentation = callbacks.onAdjustIndentation,
        onSetBlockAlignment = callbacks.onSetBlockAlignment,
        onInsertMediaBlock = callbacks.onInsertMediaBlock,
        slashSearchQuery = slashQuery,
        extraToolbarContent = extraToolbarContent,
        allLinkableNotes = allLinkableNotes,
        mentionSearchQuery = mentionQuery,
        onSelectMentionNote = callbacks.onSelectMentionNote,
        onCreateMentionNote = callbacks.onCreateMentionNote,
        onInsertLinkedNote = callbacks.onInsertLinkedNote,
        onCreateAndInsertLinkedNote = callbacks.onCreateAndInsertLinkedNote,
        onInsertCanvasBlock = callbacks.onInsertCanvasBlock,
        onInsertLinkedDatabaseBlock = callbacks.onInsertLinkedDatabaseBlock,
        customMobileToolbarMenuState = mobileMenuState,
        onCustomMobileToolbarMenuStateChange = onMobileMenuStateChange
    )
}
