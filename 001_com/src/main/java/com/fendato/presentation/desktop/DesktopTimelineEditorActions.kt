/*
 * Routes editor events from the desktop timeline to the shared daily view model, in most cases
 * forwarding each call with its arguments unchanged. The three picker requests go through host
 * functions that take a callback: when the host delivers a path, the callback passes it on to the
 * view model together with the block id captured at request time. A note-link tap changes three
 * pieces of shared state. It clears the dialog flag, clears the view model's timeline, and then
 * launches a lookup in the supplied scope that picks between the openNote callback and the
 * openedPersonNoteId state.
 */
package com.fendato.presentation.desktop

import androidx.compose.runtime.MutableState
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.CalloutType
import com.fendato.domain.model.CredentialsEdit
import com.fendato.domain.model.PropertyDateRange
import com.fendato.domain.model.TableCellStyle
import com.fendato.domain.model.TextAlignment
import com.fendato.domain.repository.NoteRepository
import com.fendato.presentation.daily.DailyEditorViewModel
import com.fendato.presentation.shared.editor.EditorActions
import com.fendato.presentation.shared.editor.ImageLinkFetch
import com.fendato.presentation.shared.editor.markdown.MarkdownShortcut
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The Timeline (Daily Notes) implementation of [EditorActions], for the desktop host.
 *
 * Every per-block action is a delegation to the shared [DailyEditorViewModel]. The three pickers
 * and file opening go through host-provided function seams.
 */
class DesktopTimelineEditorActions(
    private val dailyViewModel: DailyEditorViewModel,
    private val onPickImage: ((String) -> Unit) -> Unit,
    private val onTakePhoto: ((String) -> Unit) -> Unit,
    private val onPickDocument: ((String) -> Unit) -> Unit,
    private val onOpenFile: (String, String) -> Unit,
    private val timelineLinkScope: CoroutineScope,
    private val showTimelineDialog: MutableState<Boolean>,
    private val openNote: (String) -> Unit,
    private val noteRepository: NoteRepository,
    private val openedPersonNoteId: MutableState<String?>,
) : EditorActions {

    /**
     * Text and the other per-block edits name their target by block id, and the view model finds
     * and updates that block.
     */
    override fun onUpdateText(id: String, text: String) = dailyViewModel.updateBlockText(id, text)

    override fun onToggleCheckbox(id: String, checked: Boolean) = dailyViewModel.toggleCheckbox(id, checked)
    override fun onToggleExpand(id: String) = dailyViewModel.toggleFoldedState(id)
    override fun onFocusBlock(id: String) = dailyViewModel.setFocusedBlock(id)
    /**
     * Type, format and indentation changes carry no block id, so the view model decides which
     * block they apply to.
     */
    override fun onChangeBlockType(type: String) = dailyViewModel.changeFocusedBlockType(type)
    override fun onToggleFormat(format: String) = dailyViewModel.toggleFormat(format)
    override fun onAdjustIndentation(increase: Boolean) = dailyViewModel.adjustIndentation(increase)

    override fun onSetBlockAlignment(alignment: TextAlignment) {
        dailyViewModel.setFocusedBlockAlignment(alignment)
    }

    override fun onToggleSelection(id: String) = dailyViewModel.toggleSelection(id)

    /**
     * Pinning takes no id; it acts on whatever set of blocks the view model holds as selected,
     * which onToggleSelection builds.
     */
    override fun onTogglePin() = dailyViewModel.togglePinSelectedBlocks()

    /** Inserts a media block of the given type, leaving its other options at their defaults. */
    override fun onInsertMediaBlock(type: String) {
        dailyViewModel.insertNewMediaBlock(type)
    }

    override fun onOutsideTap() {}

    override fun onAddBlockAbove(id: String) = dailyViewModel.addBlockAbove(id)
    override fun onAddBlockBelow(id: String) = dailyViewModel.addBlockBelow(id)
    /**
     * Enter and Shift+Enter receive the same id and before/after text, and the view model decides
     * how the two differ.
     */
    override fun onEnterPressed(id: String, before: String, after: String) = dailyViewModel.handleEnter(id, before, after)
    override fun onShiftEnterPressed(id: String, before: String, after: String) = dailyViewModel.handleShiftEnter(id, before, after)
    override fun onBackspaceOnEmpty(id: String) = dailyViewModel.handleBackspaceOnEmpty(id)
    override fun onBackspaceAtStartOfText(id: String) = dailyViewModel.handleBackspaceAtStartOfText(id)
    override fun onDeleteAtEndOfText(id: String) = dailyViewModel.handleDeleteAtEndOfText(id)

    override fun onAddBlankBlock() = dailyViewModel.addBlankBlockBelowFocused()

    override fun onMarkdownShortcut(blockId: String, literalText: String, shortcut: MarkdownShortcut) =
        dailyViewModel.applyMarkdownShortcut(blockId, literalText, shortcut)

    override fun onClearFocusRequest() = dailyViewModel.clearFocusRequest()

    // Slash menu is backed by the shared view-model's state on desktop.
    override fun onClearSlashQuery() = dailyViewModel.clearActiveSlashQuery()
    override fun onReplaceSlashQuery(replacement: String) = dailyViewModel.replaceActiveSlashQuery(replacement)
    override fun onUpdateReminder(id: String, timestamp: Long?, allDay: AllDaySpan?) = dailyViewModel.updateReminder(id, timestamp, allDay)
    override fun onDeleteBlock(id: String) = dailyViewModel.deleteBlock(id)
    override fun onRemoveVoice(id: String) = dailyViewModel.handleRemoveVoice(id)

    /**
     * The host picker is handed a callback rather than returning a path. If the host never invokes
     * it, for example on cancel, nothing reaches the view model.
     */
    override fun onRequestImagePicker(blockId: String) = onPickImage { path ->
        dailyViewModel.handleImagePicked(blockId, path)
    }

    /**
     * A camera result goes to the same handler as a picked image, so both kinds end up stored the
     * same way.
     */
    override fun onRequestCamera(blockId: String) = onTakePhoto { path ->
        dailyViewModel.handleImagePicked(blockId, path)
    }

    override fun onRequestDocumentPicker(blockId: String) = onPickDocument { path ->
        dailyViewModel.handleDocumentPicked(blockId, path)
    }

    /**
     * These entry points serve callers that already hold a uri and skip the host pickers. They
     * reach the same handlers that the picker callbacks use.
     */
    override fun onImagePicked(id: String, uri: String) = dailyViewModel.handleImagePicked(id, uri)
    override fun onDocumentPicked(id: String, uri: String) = dailyViewModel.handleDocumentPicked(id, uri)
    /**
     * The explicit invoke is required here. A plain onOpenFile(filePath, mimeType) call would
     * resolve to this member function instead of the constructor property, and the method would
     * call itself forever.
     */
    override fun onOpenFile(filePath: String, mimeType: String) = onOpenFile.invoke(filePath, mimeType)
    override fun onStartRecording() = dailyViewModel.startHardwareRecording()
    /**
     * The cancel flag is forwarded as is, so discarding or keeping the recording is left to the
     * view model.
     */
    override fun onStopRecording(blockId: String, cancel: Boolean) = dailyViewModel.stopHardwareRecording(blockId, cancel)
    override fun onVoiceRecorded(id: String, filePath: String, duration: Int) = dailyViewModel.handleVoiceRecorded(id, filePath, duration)
    /**
     * The completion callback passes through unchanged, so the view model decides when it fires.
     */
    override fun onPlayAudio(filePath: String, onComplete: () -> Unit) = dailyViewModel.playAudio(filePath, onComplete)
    override fun onStopAudio() = dailyViewModel.stopAudio()
    override fun onImageLinkSubmitted(blockId: String, address: String) = dailyViewModel.handleImageLinkSubmitted(blockId, address)
    /**
     * The getter reads the view model's flow on every access instead of storing a reference in
     * this class.
     */
    override val imageLinkFetches: StateFlow<Map<String, ImageLinkFetch>>
        get() = dailyViewModel.imageLinkFetches
    override fun onUrlSubmit(id: String, url: String) = dailyViewModel.handleUrlSubmit(id, url)

    override fun onUpdateTable(id: String, rows: List<List<String>>) = dailyViewModel.updateTable(id, rows)

    override fun onUpdateTableStyle(
        id: String,
        cellStyles: Map<String, TableCellStyle>,
        rowStyles: Map<String, TableCellStyle>,
        columnStyles: Map<String, TableCellStyle>,
    ) = dailyViewModel.updateTableStyle(id, cellStyles, rowStyles, columnStyles)

    override fun onUpdateCredentials(id: String, edit: CredentialsEdit) = dailyViewModel.updateCredentials(id, edit)

    override fun onUpdatePropertyText(id: String, text: String) = dailyViewModel.updatePropertyText(id, text)
    override fun onUpdatePropertyDate(id: String, range: PropertyDateRange) = dailyViewModel.updatePropertyDate(id, range)
    override fun onUpdatePropertyTags(id: String, tags: List<String>) = dailyViewModel.updatePropertyTags(id, tags)
    override fun onUpdatePropertyChecked(id: String, isChecked: Boolean) = dailyViewModel.updatePropertyChecked(id, isChecked)

    override fun onUpdateLinkedNoteOptions(id: String, showIcon: Boolean, showCoverImage: Boolean) =
        dailyViewModel.updateLinkedNoteOptions(id, showIcon, showCoverImage)

    /** A linked-note tap closes the timeline dialog, clears the timeline, and opens the note. */
    override fun onNoteLinkClick(noteId: String) {
        // These two steps run synchronously, before the lookup starts. The dialog closes and the
        // timeline is cleared even if the launched lookup is cancelled along with its scope.
        showTimelineDialog.value = false
        dailyViewModel.clearTimeline()
        // The repository lookup is a suspend call, so it has to run inside a coroutine in the
        // scope passed in by the host.
        timelineLinkScope.launch {
            val platformId = getPlatformId(noteId, noteRepository)
            // The platform id is only checked for null; openNote still gets the original noteId.
            // Person notes, and ids the repository does not return, set openedPersonNoteId
            // instead.
            if (platformId != null) openNote(noteId) else openedPersonNoteId.value = noteId
        }
    }

    override fun onCreateLinkedNote(title: String) = dailyViewModel.createLinkedNote(title)

    /**
     * This is a suspend function, so callers must invoke it from a coroutine; the result comes
     * directly from the view model.
     */
    override suspend fun getNoteMetadata(noteId: String?) = dailyViewModel.getNoteMetadata(noteId)

    override fun onUpdateCalloutStyle(id: String, calloutType: CalloutType, isFoldable: Boolean) =
        dailyViewModel.updateCalloutStyle(id, calloutType, isFoldable)

    /**
     * Each read returns the view model's current editor, so these three editors are shared with
     * every other user of that view model.
     */
    override val databaseBlockEditor get() = dailyViewModel.databaseBlockEditor
    override val movieBlockEditor get() = dailyViewModel.movieBlockEditor
    override val watchlistBlockEditor get() = dailyViewModel.watchlistBlockEditor
}

/** The id of [noteId] as an ordinary note of the platform, or null when it is a person (or gone). */
private suspend fun getPlatformId(noteId: String, noteRepository: NoteRepository): String? =
    noteRepository.getNoteById(noteId)?.takeIf { it.kind != NoteKind.PERSON }?.noteId
