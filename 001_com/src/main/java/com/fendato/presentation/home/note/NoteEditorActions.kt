/*
 * Adapts the shared editor's callback interface to this note editor: nearly every editor event is
 * forwarded unchanged to NoteEditorViewModel, which owns the note's blocks and their edits. The
 * rest of the class writes Compose state passed in by the caller: which block's event options are
 * open, which link-picker menu shows, and which note opens in the person or sub-note panel. Image,
 * camera and document requests go to the caller's launchers with a callback that routes the
 * returned URI back into the view model for the block that asked. Cross-block text edits return a
 * TextCaret from the view model.
 */
package com.fendato.presentation.home.note

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.database.LinkableDatabase
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.CalloutType
import com.fendato.domain.model.CredentialsEdit
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.PropertyDateRange
import com.fendato.domain.model.TableCellStyle
import com.fendato.domain.model.TextAlignment
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.editor.EditorActions
import com.fendato.presentation.shared.editor.ImageLinkFetch
import com.fendato.presentation.shared.editor.blockViews.database.DatabaseBlockEditor
import com.fendato.presentation.shared.editor.blockViews.movie.MovieBlockEditor
import com.fendato.presentation.shared.editor.blockViews.movie.WatchlistBlockEditor
import com.fendato.presentation.shared.editor.markdown.MarkdownShortcut
import com.fendato.presentation.shared.editor.selection.CrossBlockTextRange
import com.fendato.presentation.shared.editor.selection.TextCaret
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds no state of its own. The MutableState fields are written here and read by whoever created
 * them, so the UI reacts when a menu flag or panel id changes. The three launcher functions each
 * receive a URI-consuming callback and call it later, and allLinkableNotes is read only when a
 * note link is clicked.
 */
internal class NoteEditorActions(
    private val viewModel: NoteEditorViewModel,
    private val eventOptionsTargetBlockId: MutableState<String?>,
    private val eventOptionsOccurrenceDate: MutableState<String?>,
    private val showNoteLinkMenu: MutableState<Boolean>,
    private val showCanvasLinkMenu: MutableState<Boolean>,
    private val showDatabaseLinkMenu: MutableState<Boolean>,
    private val onPickImage: ((String) -> Unit) -> Unit,
    private val onTakePhoto: ((String) -> Unit) -> Unit,
    private val onPickDocument: ((String) -> Unit) -> Unit,
    private val onOpenFile: (filePath: String, mimeType: String) -> Unit,
    private val onNavigateToEditor: (String) -> Unit,
    private val allLinkableNotes: State<List<NoteMetadataEntity>>,
    private val linkedPersonNoteId: MutableState<String?>,
    private val subNotePanelId: MutableState<String?>,
) : EditorActions {

    /**
     * Reported as true unconditionally, so the cross-block handlers below (copy, replace, paste,
     * format, split) are live for this editor.
     */
    override val canEditTextAcrossBlocks = true

    override fun onUpdateText(id: String, text: String) = viewModel.updateBlockText(id, text)
    override fun onToggleCheckbox(id: String, checked: Boolean) = viewModel.toggleCheckbox(id, checked)
    override fun onToggleExpand(id: String) = viewModel.toggleFoldedState(id)
    override fun onFocusBlock(id: String) = viewModel.setFocusedBlock(id)
    override fun onChangeBlockType(type: String) = viewModel.changeFocusedBlockType(type)
    override fun onClearFocusRequest() = viewModel.clearFocusRequest()
    override fun onToggleFormat(format: String) = viewModel.toggleFormat(format)
    override fun onAdjustIndentation(increase: Boolean) = viewModel.adjustIndentation(increase)
    override fun onSetBlockAlignment(alignment: TextAlignment) = viewModel.setFocusedBlockAlignment(alignment)
    /**
     * The block's text arrives already split at the caret into before and after; the view model
     * decides the resulting blocks.
     */
    override fun onEnterPressed(id: String, before: String, after: String) =
        viewModel.handleEnter(id, before, after)

    override fun onShiftEnterPressed(id: String, before: String, after: String) =
        viewModel.handleShiftEnter(id, before, after)

    /**
     * A null caret from the view model is passed straight back, leaving caret placement to the
     * caller.
     */
    override fun onBackspaceOnEmpty(id: String): TextCaret? =
        viewModel.handleBackspaceOnEmpty(id)

    override fun onBackspaceAtStartOfText(id: String): TextCaret? =
        viewModel.handleBackspaceAtStartOfText(id)

    override fun onDeleteAtEndOfText(id: String): TextCaret? =
        viewModel.handleDeleteAtEndOfText(id)

    override fun backspaceLeavesTopOfNote(id: String): Boolean =
        viewModel.backspaceLeavesTopOfNote(id)

    /**
     * Only the blocks the caller found visible in the range are offered; the view model chooses
     * the copied list from them.
     */
    override fun onBlocksToCopy(
        range: CrossBlockTextRange,
        visibleBlocksInRange: List<NoteBlock>,
    ): List<NoteBlock> =
        viewModel.blocksToCopy(range, visibleBlocksInRange)

    override fun onReplaceTextAcrossBlocks(
        range: CrossBlockTextRange,
        blockIdsInRange: List<String>,
        replacement: String,
    ): TextCaret =
        viewModel.replaceTextAcrossBlocks(range, blockIdsInRange, replacement)

    /**
     * replacedStart and replacedEnd give the span of the block's text that the pasted markdown
     * replaces, and the view model returns where the caret lands.
     */
    override fun onPasteMarkdown(
        blockId: String,
        replacedStart: Int,
        replacedEnd: Int,
        markdown: String,
    ): TextCaret =
        viewModel.pasteMarkdown(blockId, replacedStart, replacedEnd, markdown)

    /**
     * The Boolean from the view model is returned unchanged to tell the editor whether the
     * shortcut was applied.
     */
    override fun onMarkdownShortcut(
        blockId: String,
        literalText: String,
        shortcut: MarkdownShortcut,
    ): Boolean =
        viewModel.applyMarkdownShortcut(blockId, literalText, shortcut)

    override fun onPasteOverTextAcrossBlocks(
        range: CrossBlockTextRange,
        blockIdsInRange: List<String>,
        pastedText: String,
    ): TextCaret =
        viewModel.pasteOverTextAcrossBlocks(range, blockIdsInRange, pastedText)

    override fun onToggleFormatAcrossBlocks(
        range: CrossBlockTextRange,
        blockIdsInRange: List<String>,
        format: String,
    ) =
        viewModel.toggleFormatAcrossBlocks(range, blockIdsInRange, format)

    override fun onSplitAtTextAcrossBlocks(
        range: CrossBlockTextRange,
        blockIdsInRange: List<String>,
    ): TextCaret =
        viewModel.splitAtTextAcrossBlocks(range, blockIdsInRange)

    override fun onAdjustIndentationOfBlocks(blockIds: Set<String>, increase: Boolean) =
        viewModel.adjustIndentationOfBlocks(blockIds, increase)
    override fun onToggleSelection(id: String) = viewModel.toggleSelection(id)
    override fun onUpdateReminder(id: String, timestamp: Long?, allDay: AllDaySpan?) = viewModel.updateReminder(id, timestamp, allDay)
    /**
     * Both values are overwritten on each call, so a null occurrence date clears any date left
     * from an earlier opening.
     */
    override fun onOpenEventOptions(blockId: String, occurrenceDate: String?) {
        eventOptionsTargetBlockId.value = blockId
        eventOptionsOccurrenceDate.value = occurrenceDate
    }
    override fun onUrlSubmit(id: String, url: String) = viewModel.handleUrlSubmit(id, url)
    override fun onImagePicked(id: String, uri: String) = viewModel.handleImagePicked(id, uri)
    override fun onDocumentPicked(id: String, uri: String) = viewModel.handleDocumentPicked(id, uri)
    override fun onAddBlankBlock() = viewModel.addBlankBlockBelowFocused()
    /**
     * The three link types only open a picker menu and insert nothing yet; the block is inserted
     * later by the matching onInsert handler once a target is chosen. Every other type is inserted
     * at once.
     */
    override fun onInsertMediaBlock(type: String) {
        when (type) {
            "linked_note" -> showNoteLinkMenu.value = true
            "linked_database" -> showDatabaseLinkMenu.value = true
            "linked_canvas" -> showCanvasLinkMenu.value = true
            else -> viewModel.insertNewMediaBlock(type)
        }
    }

    override fun onInsertLinkedNoteBlock(noteId: String) {
        viewModel.insertNewMediaBlock(type = "linked_note", linkedNoteId = noteId)
    }

    /**
     * A canvas picked from the canvas link menu is inserted as a block of type "canvas", not
     * "linked_canvas".
     */
    override fun onInsertCanvasBlock(canvasNoteId: String) {
        viewModel.insertNewMediaBlock(type = "canvas", linkedCanvasNoteId = canvasNoteId)
    }

    override suspend fun getLinkableCanvases(): List<NoteMetadataEntity> = viewModel.getLinkableCanvases()

    override fun onInsertLinkedDatabaseBlock(databaseId: String) {
        viewModel.insertNewMediaBlock(type = "linked_database", linkedDatabaseId = databaseId)
    }

    override suspend fun getLinkableDatabases(): List<LinkableDatabase> = viewModel.getLinkableDatabases()
    /**
     * Taps outside the blocks need no handling in this editor.
     */
    override fun onOutsideTap() { /* intentionally empty */ }
    override fun onVoiceRecorded(id: String, filePath: String, duration: Int) = viewModel.handleVoiceRecorded(id, filePath, duration)
    override fun onRemoveVoice(id: String) = viewModel.handleRemoveVoice(id)
    override fun onDeleteBlock(id: String) = viewModel.deleteBlock(id)
    override fun onImageLinkSubmitted(blockId: String, address: String) = viewModel.handleImageLinkSubmitted(blockId, address)
    /**
     * Read through on each access, so callers always see the view model's current flow.
     */
    override val imageLinkFetches: StateFlow<Map<String, ImageLinkFetch>>
        get() = viewModel.imageLinkFetches
    /**
     * The block id is captured in the callback, so the URI that arrives later is applied to the
     * block that asked for the picker.
     */
    override fun onRequestImagePicker(blockId: String) = onPickImage { uri ->
        viewModel.handleImagePicked(blockId, uri)
    }
    /**
     * Photos go through the same handler as picked images, so both end up as image content for the
     * block.
     */
    override fun onRequestCamera(blockId: String) = onTakePhoto { uri ->
        viewModel.handleImagePicked(blockId, uri)
    }
    override fun onRequestDocumentPicker(blockId: String) = onPickDocument { uri ->
        viewModel.handleDocumentPicked(blockId, uri)
    }
    /**
     * The explicit invoke calls the constructor's function value; a plain call with this name
     * would resolve to this member function instead.
     */
    override fun onOpenFile(filePath: String, mimeType: String) = onOpenFile.invoke(filePath, mimeType)
    override fun onStartRecording() = viewModel.startHardwareRecording()
    override fun onStopRecording(blockId: String, cancel: Boolean) = viewModel.stopHardwareRecording(blockId, cancel)
    override fun onPlayAudio(filePath: String, onComplete: () -> Unit) = viewModel.playAudio(filePath, onComplete)
    override fun onStopAudio() = viewModel.stopAudio()
    override fun onTogglePin() = viewModel.togglePinSelectedBlocks()
    override fun onUpdateTable(id: String, rows: List<List<String>>) = viewModel.updateTable(id, rows)
    override fun onUpdateCredentials(id: String, edit: CredentialsEdit) = viewModel.updateCredentials(id, edit)
    override fun onUpdateTableStyle(
        id: String,
        cellStyles: Map<String, TableCellStyle>,
        rowStyles: Map<String, TableCellStyle>,
        columnStyles: Map<String, TableCellStyle>,
    ) = viewModel.updateTableStyle(id, cellStyles, rowStyles, columnStyles)
    override fun onAddBlockAbove(id: String) = viewModel.addBlockAbove(id)
    override fun onAddBlockBelow(id: String) = viewModel.addBlockBelow(id)

    // On desktop, person notes open in the person panel and other notes in the sub-note panel;
    // other platforms navigate to the note.
    override fun onNoteLinkClick(noteId: String) {
        // On desktop, a noteId missing from allLinkableNotes is treated like any non-person note
        // and opens in the sub-note panel.
        if (isDesktopPlatform()) {
            // Linear scan of the list as it stands at click time; a note counts as a person only
            // if both the id and NoteKind.PERSON match.
            val isPersonNote = allLinkableNotes.value.any { it.noteId == noteId && it.kind == NoteKind.PERSON }
            if (isPersonNote) {
                // Only the panel matching the note kind is set; the other panel's id is left as it
                // was.
                linkedPersonNoteId.value = noteId
            } else {
                subNotePanelId.value = noteId
            }
        } else {
            // Off desktop, both panel states are left untouched and navigation is handed to the
            // caller.
            onNavigateToEditor(noteId)
        }
    }

    /**
     * Returns the id the view model gives the newly created note so the caller can link to it.
     */
    override fun onCreateLinkedNote(title: String): String = viewModel.createLinkedNote(title)
    /**
     * A null noteId is passed to the view model as is.
     */
    override suspend fun getNoteMetadata(noteId: String?) = viewModel.getNoteMetadata(noteId)
    override fun onUpdateLinkedNoteOptions(id: String, showIcon: Boolean, showCoverImage: Boolean) =
        viewModel.updateLinkedNoteOptions(id, showIcon, showCoverImage)

    override fun onUpdateCalloutStyle(id: String, calloutType: CalloutType, isFoldable: Boolean) =
        viewModel.updateCalloutStyle(id, calloutType, isFoldable)

    /**
     * These three getters return the view model's editors on each access rather than holding a
     * copy.
     */
    override val databaseBlockEditor: DatabaseBlockEditor
        get() = viewModel.databaseBlockEditor
    override val movieBlockEditor: MovieBlockEditor
        get() = viewModel.movieBlockEditor
    override val watchlistBlockEditor: WatchlistBlockEditor
        get() = viewModel.watchlistBlockEditor

    // SlashQuery methods
    override fun onClearSlashQuery() {
        // The active slash query lives in the view model; this class only forwards clearing and
        // replacing it.
        viewModel.clearActiveSlashQuery()
    }

    override fun onReplaceSlashQuery(replacement: String) {
        viewModel.replaceActiveSlashQuery(replacement)
    }

    // Property editing callbacks
    override fun onUpdatePropertyText(id: String, text: String) = viewModel.updatePropertyText(id, text)
    /**
     * As with the other property callbacks, the id names the property and the new value replaces
     * the old one in the view model.
     */
    override fun onUpdatePropertyDate(id: String, range: PropertyDateRange) = viewModel.updatePropertyDate(id, range)
    override fun onUpdatePropertyTags(id: String, tags: List<String>) = viewModel.updatePropertyTags(id, tags)
    override fun onUpdatePropertyChecked(id: String, isChecked: Boolean) = viewModel.updatePropertyChecked(id, isChecked)
    override fun onUpdatePropertyPeople(id: String, personNoteIds: List<String>) = viewModel.updatePropertyPeople(id, personNoteIds)

}
