/*
 * Renders the daily editor's inline toolbar by passing the current values of several Compose
 * states into EditorToolbar and routing its callbacks to DailyEditorPaneActions, with undo and
 * redo going to the view model instead. Values read with .value while composing, such as the menu
 * state, the slash query and the undo and redo flags, make the section recompose when they change.
 * Note creation always uses the title "Untitled".
 */
package com.fendato.presentation.daily

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.fendato.presentation.shared.editor.EditorEventBus
import com.fendato.presentation.shared.editor.GlobalEditorState
import com.fendato.presentation.shared.editor.toolbar.EditorToolbar
import com.fendato.presentation.shared.editor.toolbar.MobileMenuState
import dev.chrisbanes.haze.HazeState

// Toolbar section of the daily editor pane: reads the editor state and wires the toolbar actions.
@Composable
private fun AnimatedVisibilityScope.DailyEditorToolbarSection(
    actions: DailyEditorPaneActions,
    viewModel: DailyEditorViewModel,
    allLinkableNotes: State<List<NoteMeta>>,
    hazeState: HazeState,
    onMobileMenuStateChange: (MobileMenuState?) -> Unit,
    mobileMenuState: MutableState<MobileMenuState?>,
    slashQuery: MutableState<String?>,
    mentionQuery: MutableState<String?>,
    canUndo: State<Boolean>,
    canRedo: State<Boolean>
) {
    // A null mention query is passed on as an empty string. Toggling selection does nothing unless
    // a block currently has focus. noteTitleFor reads the note list each time it is called and
    // returns "Untitled" when no note has that id. Creating a mention note emits the title and the
    // new id together on the event bus. Creating a block note runs three steps in order: it
    // creates the note, inserts a block linked to the new id, then opens that note.
    EditorToolbar(
        mobileMenuState = mobileMenuState.value,
        onMobileMenuStateChange = onMobileMenuStateChange,
        slashQuery = slashQuery.value,
        onToggleBlockType = { actions.onToggleTextBlockType(it) },
        onOpenBlockOptions = { actions.onOpenBlockOptions(it) },
        onToggleBold = { actions.onToggleInlineFormat(it, com.fendato.domain.model.InlineMark.Bold()) },
        onAlignText = { actions.onSetTextAlignment(it) },
        onSetColor = { actions.onSetColor(it) },
        onToggleSelection = { GlobalEditorState.currentlyFocusedBlockId?.let { id -> actions.onToggleSelection(id) } },
        canUndo = canUndo.value,
        canRedo = canRedo.value,
        onUndo = { viewModel.undo() },
        onRedo = { viewModel.redo() },
        isInline = true,
        linkableNotes = allLinkableNotes.value,
        mentionQuery = mentionQuery.value ?: "",
        noteTitleFor = { linkId ->
            allLinkableNotes.value.find { meta -> meta.id == linkId }?.title ?: "Untitled"
        },
        onAppendBodyLink = { id -> 
            actions.onAppendBodyLink(id)
        },
        onCreateMentionNote = {
            val newId = actions.onCreateLinkedNote("Untitled")
            EditorEventBus.confirmMentionAndOpenEvent.tryEmit(Pair("Untitled", newId))
        },
        onBlockLinkSelected = { linkId ->
            actions.onSetBlockLink(linkId)
        },
        onAppendBlockLink = { id -> 
            actions.onAppendBlockLink(id)
        },
        onCreateAndInsertBlockNote = {
            val newId = actions.onCreateLinkedNote("Untitled")
            actions.onInsertLinkedNoteBlock(newId)
            actions.onNoteLinkClick(newId)
        },
        onInsertLinkedNoteBlock = { noteId ->
            actions.onInsertLinkedNoteBlock(noteId)
        },
        loadLinkedNotes = {
            actions.loadLinkedNotes()
        },
        onNoteLinkClick = { noteId ->
            actions.onNoteLinkClick(noteId)
        },
        loadBlockLinks = {
            actions.loadBlockLinks()
        },
        hazeState = hazeState
    )
}
