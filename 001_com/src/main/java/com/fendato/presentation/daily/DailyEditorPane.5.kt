/*
 * Each handler takes the view model or panel state it acts on as a parameter instead of holding
 * it, so callers supply the state. The block handlers act on the current selection, while
 * linked-note options and recurring deletion take an id or scope.
 */
package com.fendato.presentation.daily

import androidx.compose.runtime.MutableState
import com.fendato.domain.model.RecurrenceEditScope
import com.fendato.domain.model.TextAlignment
import com.fendato.presentation.home.note.NoteEditorViewModel

// Small event handlers that forward editor actions to the daily editor view model
// and to navigation or panel state.

private fun onBlockTypeChange(viewModel: DailyEditorViewModel, it: String) {
    viewModel.changeBlockTypeForSelectedBlocks(it)
}

private fun onFormatToggle(viewModel: DailyEditorViewModel, it: String) {
    viewModel.toggleFormatForSelectedBlocks(it)
}

private fun onIndentationChange(viewModel: DailyEditorViewModel, it: Boolean) {
    // The Boolean is forwarded unchanged, and adjustIndentationForSelectedBlocks decides which
    // direction it means.
    viewModel.adjustIndentationForSelectedBlocks(it)
}

private fun onAlignmentChange(viewModel: DailyEditorViewModel, it: TextAlignment) {
    viewModel.setSelectedBlocksAlignment(it)
}

private fun onLinkedNoteOptionsChange(
    viewModel: DailyEditorViewModel,
    id: String,
    showIcon: Boolean,
    showCoverImage: Boolean
) {
    viewModel.updateLinkedNoteOptions(id, showIcon, showCoverImage)
}

private fun onSubNoteNavigate(
    onNavigateToEditor: (String) -> Unit,
    subNotePanelIdDelegate: MutableState<String>,
    noteId: String
) {
    // The sub-note panel id is cleared before the navigation callback runs.
    setSubNotePanelId(subNotePanelIdDelegate, null)
    onNavigateToEditor(noteId)
}

private fun onLinkedPersonNoteSelected(
    linkedPersonNoteIdDelegate: MutableState<String>,
    it: NoteEditorViewModel
) {
    // Selecting a note clears the stored linked-person note id through the shared delegate.
    setLinkedPersonNoteId(linkedPersonNoteIdDelegate, null)
}

private fun onRecurringDeletionScope(viewModel: DailyEditorViewModel, scope: RecurrenceEditScope) {
    // The scope is passed through unchanged, and confirmRecurringDeletion applies it.
    viewModel.confirmRecurringDeletion(scope)
}
