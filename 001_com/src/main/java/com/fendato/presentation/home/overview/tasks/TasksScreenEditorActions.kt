/*
 * Adapts the shared EditorActions interface to the tasks overview by forwarding task operations to
 * TasksViewModel and making every other callback do nothing. Text edits, ticks, focus, selection,
 * Enter, Backspace on an empty task, deletion, reminders, adding a task and creating linked notes
 * go to the view model. Opening a task's options looks up its note in blockLocations and calls the
 * onOpenFile property; note-link clicks go to onNavigateToEditor. Toolbar or menu actions that
 * reach the Unit callbacks simply have no effect on this screen.
 */
package com.fendato.presentation.home.overview.tasks

import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.CalloutType
import com.fendato.domain.model.CredentialsEdit
import com.fendato.domain.model.PropertyDateRange
import com.fendato.domain.model.TableCellStyle
import com.fendato.domain.model.TextAlignment
import com.fendato.presentation.shared.editor.EditorActions
import com.fendato.presentation.shared.editor.blockViews.database.DatabaseBlockEditor
import com.fendato.presentation.shared.editor.selection.TextCaret

/**
 * Editor callbacks for the tasks overview: every block is a task, so only text, tick, reminder,
 * Enter/Backspace, selection and note links do anything; block kinds, media and formatting are
 * not offered here.
 */
internal class TasksScreenEditorActions(
    private val viewModel: TasksViewModel,
    private val onOpenFile: (fileableId: String, targetBlockId: String) -> Unit,
    private val onNavigateToEditor: (noteId: String) -> Unit,
) : EditorActions {
    /**
     * Slash commands have no effect here; the query is neither cleared nor replaced.
     */
    override fun onClearSlashQuery() = Unit

    override fun onReplaceSlashQuery(replacement: String) = Unit

    /**
     * Clearing the focus request is left to the view model, which owns the focus state.
     */
    override fun onClearFocusRequest() = viewModel.clearFocusRequest()

    override fun onUpdateText(id: String, text: String) = viewModel.updateBlockText(id, text)

    override fun onToggleCheckbox(id: String, checked: Boolean) = viewModel.toggleCheckbox(id, checked)

    override fun onToggleExpand(id: String) = Unit

    override fun onFocusBlock(id: String) = viewModel.setFocusedBlock(id)

    override fun onChangeBlockType(type: String) = Unit

    override fun onToggleFormat(format: String) = Unit

    override fun onAdjustIndentation(increase: Boolean) = Unit

    override fun onSetBlockAlignment(alignment: TextAlignment) = Unit

    /**
     * The editor passes the text split at the caret into before and after, and the view model
     * decides how the task is split.
     */
    override fun onEnterPressed(id: String, before: String, after: String) = viewModel.handleEnter(id, before, after)

    /**
     * Returns the caret the view model gives back, which the editor then uses to place focus.
     */
    override fun onBackspaceOnEmpty(id: String): TextCaret? = viewModel.handleBackspaceOnEmpty(id)

    override fun onToggleSelection(id: String) = viewModel.toggleSelection(id)

    /**
     * Only the timestamp and the all-day span come from the editor; the view model's last two
     * arguments are null for every call from here.
     */
    override fun onUpdateReminder(id: String, timestamp: Long?, allDay: AllDaySpan?) =
        viewModel.updateReminder(id, timestamp, allDay, null, null)

    /** A task's options open the note that holds it, at the task. */
    override fun onOpenEventOptions(blockId: String, occurrenceDate: String?) {
        // Written as (onOpenFile) so the constructor property is invoked; a plain onOpenFile(a, b)
        // with two strings would call the member function of that name instead. Blocks missing
        // from blockLocations are ignored, and occurrenceDate is not used.
        viewModel.blockLocations.value[blockId]?.let { (onOpenFile)(it.noteId, blockId) }
    }

    override fun onUrlSubmit(id: String, url: String) = Unit

    override fun onImagePicked(id: String, uri: String) = Unit

    override fun onDocumentPicked(id: String, uri: String) = Unit

    override fun onAddBlankBlock() = Unit

    override fun onInsertMediaBlock(type: String) = Unit

    override fun onOutsideTap() = Unit

    override fun onVoiceRecorded(id: String, filePath: String, duration: Int) = Unit

    override fun onRemoveVoice(id: String) = Unit

    override fun onStartRecording() = Unit

    override fun onStopRecording(blockId: String, cancel: Boolean) = Unit

    override fun onPlayAudio(filePath: String, onComplete: () -> Unit) = Unit

    override fun onStopAudio() = Unit

    override fun onDeleteBlock(id: String) {
        // Delete reuses the Backspace-on-empty path, so a task is removed the same way; the
        // returned caret is dropped.
        viewModel.handleBackspaceOnEmpty(id)
    }

    override fun onRequestImagePicker(blockId: String) = Unit

    override fun onRequestDocumentPicker(blockId: String) = Unit

    /**
     * This interface member does nothing; it is distinct from the constructor property of the same
     * name used for task options.
     */
    override fun onOpenFile(filePath: String, mimeType: String) = Unit

    override fun onTogglePin() = Unit

    override fun onUpdateTable(id: String, rows: List<List<String>>) = Unit

    override fun onUpdateCredentials(id: String, edit: CredentialsEdit) = Unit

    override fun onUpdateTableStyle(
        id: String,
        cellStyles: Map<String, TableCellStyle>,
        rowStyles: Map<String, TableCellStyle>,
        columnStyles: Map<String, TableCellStyle>,
    ) = Unit

    /**
     * The id is ignored, so adding above or below a task both create a new reminder wherever the
     * view model places it.
     */
    override fun onAddBlockAbove(id: String) = viewModel.insertNewReminder()

    override fun onAddBlockBelow(id: String) = viewModel.insertNewReminder()

    /**
     * A link click leaves the overview and opens that note in the editor.
     */
    override fun onNoteLinkClick(noteId: String) = onNavigateToEditor(noteId)

    /**
     * Returns the string the view model gives for the newly created linked note, synchronously.
     */
    override fun onCreateLinkedNote(title: String): String = viewModel.createLinkedNote(title)

    override fun onRequestCamera(blockId: String) = Unit

    /**
     * Lookup is suspended and delegated; a null noteId is passed through for the view model to
     * handle.
     */
    override suspend fun getNoteMetadata(noteId: String?): NoteMetadataEntity? = viewModel.getNoteMetadata(noteId)

    override fun onUpdateLinkedNoteOptions(id: String, showIcon: Boolean, showCoverImage: Boolean) = Unit

    override fun onUpdateCalloutStyle(id: String, calloutType: CalloutType, isFoldable: Boolean) = Unit

    override fun onUpdatePropertyText(id: String, text: String) = Unit

    override fun onUpdatePropertyDate(id: String, range: PropertyDateRange) = Unit

    override fun onUpdatePropertyTags(id: String, tags: List<String>) = Unit

    override fun onUpdatePropertyChecked(id: String, isChecked: Boolean) = Unit

    /**
     * Null means database blocks get no editor on this screen.
     */
    override val databaseBlockEditor: DatabaseBlockEditor? = null
}
