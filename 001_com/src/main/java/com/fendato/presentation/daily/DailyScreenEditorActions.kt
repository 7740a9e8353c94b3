/*
 * Adapts the shared editor's EditorActions interface to the daily screen by forwarding most
 * callbacks one-to-one to DailyEditorViewModel, with the same arguments and return value. A few
 * calls stay on the screen side. Event options and the three linking menus are opened by writing
 * the MutableState holders passed in. Picker, camera and document requests hand a callback to the
 * screen's launcher lambdas, and that callback later reports a path back to the view model for the
 * same block. The class keeps no state of its own beyond these references, so each property getter
 * reads from the view model on every access.
 */
package com.fendato.presentation.daily

import androidx.compose.runtime.MutableState
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.database.LinkableDatabase
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.CalloutType
import com.fendato.domain.model.CredentialsEdit
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.PropertyDateRange
import com.fendato.domain.model.TableCellStyle
import com.fendato.domain.model.TextAlignment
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
 * Editor callbacks for the daily screen: block edits go to [DailyEditorViewModel],
 * link menus and picker/camera/file requests go to the screen's state and launchers.
 */
internal class DailyScreenEditorActions(
    private val viewModel: DailyEditorViewModel,
    private val eventOptionsTargetBlockId: MutableState<String?>,
    private val eventOptionsOccurrenceDate: MutableState<String?>,
    private val showNoteLinkMenu: MutableState<Boolean>,
    private val showCanvasLinkMenu: MutableState<Boolean>,
    private val showDatabaseLinkMenu: MutableState<Boolean>,
    private val onPickImage: ((String) -> Unit) -> Unit,
    private val onTakePhoto: ((String) -> Unit) -> Unit,
    private val onPickDocument: ((String) -> Unit) -> Unit,
    private val onOpenFileCallback: (String, String) -> Unit,
    private val onNavigateToEditor: (String) -> Unit,
) : EditorActions {
    /**
     * Fixed at true for this screen, so the shared editor is told that the cross-block selection
     * operations further down are supported here.
     */
    override val canEditTextAcrossBlocks: Boolean = true

    override fun onClearSlashQuery() = viewModel.clearActiveSlashQuery()

    override fun onReplaceSlashQuery(replacement: String) = viewModel.replaceActiveSlashQuery(replacement)

    override fun onClearFocusRequest() = viewModel.clearFocusRequest()

    override fun onUpdateText(id: String, text: String) = viewModel.updateBlockText(id, text)

    override fun onToggleCheckbox(id: String, checked: Boolean) = viewModel.toggleCheckbox(id, checked)

    override fun onToggleExpand(id: String) = viewModel.toggleFoldedState(id)

    override fun onFocusBlock(id: String) = viewModel.setFocusedBlock(id)

    override fun onChangeBlockType(type: String) = viewModel.changeFocusedBlockType(type)

    override fun onToggleFormat(format: String) = viewModel.toggleFormat(format)

    override fun onAdjustIndentation(increase: Boolean) = viewModel.adjustIndentation(increase)

    override fun onSetBlockAlignment(alignment: TextAlignment) = viewModel.setFocusedBlockAlignment(alignment)

    override fun onEnterPressed(id: String, before: String, after: String) = viewModel.handleEnter(id, before, after)

    override fun onShiftEnterPressed(id: String, before: String, after: String) =
        viewModel.handleShiftEnter(id, before, after)

    /**
     * These three key handlers return the view model's nullable caret unchanged; this class adds
     * no handling of its own for a null result.
     */
    override fun onBackspaceOnEmpty(id: String): TextCaret? = viewModel.handleBackspaceOnEmpty(id)

    override fun onBackspaceAtStartOfText(id: String): TextCaret? = viewModel.handleBackspaceAtStartOfText(id)

    override fun onDeleteAtEndOfText(id: String): TextCaret? = viewModel.handleDeleteAtEndOfText(id)

    /**
     * The selection range and the blocks currently visible in it are both passed on; which blocks
     * end up in the copy is decided entirely by the view model.
     */
    override fun onBlocksToCopy(
        range: CrossBlockTextRange,
        visibleBlocksInRange: List<NoteBlock>,
    ): List<NoteBlock> = viewModel.blocksToCopy(range, visibleBlocksInRange)

    /**
     * The range carries the text offsets, and blockIdsInRange lists the blocks it spans; both go
     * to the view model together with the replacement text.
     */
    override fun onReplaceTextAcrossBlocks(
        range: CrossBlockTextRange,
        blockIdsInRange: List<String>,
        replacement: String,
    ): TextCaret? = viewModel.replaceTextAcrossBlocks(range, blockIdsInRange, replacement)

    /**
     * replacedStart and replacedEnd mark the span of the block's text that the pasted markdown
     * replaces; they are forwarded as is, with no bounds check here.
     */
    override fun onPasteMarkdown(
        blockId: String,
        replacedStart: Int,
        replacedEnd: Int,
        markdown: String,
    ): TextCaret? = viewModel.pasteMarkdown(blockId, replacedStart, replacedEnd, markdown)

    /**
     * The Boolean returned by the view model is passed back unchanged, so the caller learns from
     * it whether the shortcut was applied.
     */
    override fun onMarkdownShortcut(
        blockId: String,
        literalText: String,
        shortcut: MarkdownShortcut,
    ): Boolean = viewModel.applyMarkdownShortcut(blockId, literalText, shortcut)

    override fun onPasteOverTextAcrossBlocks(
        range: CrossBlockTextRange,
        blockIdsInRange: List<String>,
        pastedText: String,
    ): TextCaret? = viewModel.pasteOverTextAcrossBlocks(range, blockIdsInRange, pastedText)

    override fun onToggleFormatAcrossBlocks(
        range: CrossBlockTextRange,
        blockIdsInRange: List<String>,
        format: String,
    ) = viewModel.toggleFormatAcrossBlocks(range, blockIdsInRange, format)

    override fun onSplitAtTextAcrossBlocks(
        range: CrossBlockTextRange,
        blockIdsInRange: List<String>,
    ): TextCaret? = viewModel.splitAtTextAcrossBlocks(range, blockIdsInRange)

    override fun onAdjustIndentationOfBlocks(blockIds: Set<String>, increase: Boolean) =
        viewModel.adjustIndentationOfBlocks(blockIds, increase)

    override fun onToggleSelection(id: String) = viewModel.toggleSelection(id)

    override fun onUpdateReminder(id: String, timestamp: Long?, allDay: AllDaySpan?) =
        viewModel.updateReminder(id, timestamp, allDay)

    /**
     * Nothing is inserted or changed here; the two MutableState holders only record which block,
     * and optionally which occurrence date, the options are for. A null occurrenceDate is still
     * written, so it clears any date left from an earlier call.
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
     * Three linking types only raise a menu flag, and no block is created at this point; the
     * matching onInsert...Block methods below create it with a chosen id. Any other type string is
     * passed through unchanged, e.g. type "x" becomes insertNewMediaBlock(type = "x").
     */
    override fun onInsertMediaBlock(type: String) {
        when (type) {
            "linked_note" -> showNoteLinkMenu.value = true
            "linked_database" -> showDatabaseLinkMenu.value = true
            "linked_canvas" -> showCanvasLinkMenu.value = true
            else -> viewModel.insertNewMediaBlock(type = type)
        }
    }

    /**
     * Fills in the type key and the chosen note id, so callers only supply the id.
     */
    override fun onInsertLinkedNoteBlock(noteId: String) {
        viewModel.insertNewMediaBlock(type = "linked_note", linkedNoteId = noteId)
    }

    /**
     * Inserts with type "canvas" and not "linked_canvas"; the key that opens the canvas menu is
     * different from the type of the block that gets stored.
     */
    override fun onInsertCanvasBlock(canvasNoteId: String) {
        viewModel.insertNewMediaBlock(type = "canvas", linkedCanvasNoteId = canvasNoteId)
    }

    override suspend fun getLinkableCanvases(): List<NoteMetadataEntity> = viewModel.getLinkableCanvases()

    /**
     * Same pattern as the note link, with the chosen id passed as linkedDatabaseId.
     */
    override fun onInsertLinkedDatabaseBlock(databaseId: String) {
        viewModel.insertNewMediaBlock(type = "linked_database", linkedDatabaseId = databaseId)
    }

    override suspend fun getLinkableDatabases(): List<LinkableDatabase> = viewModel.getLinkableDatabases()

    /**
     * Outside taps cause no action on this screen; the method returns Unit and touches no state.
     */
    override fun onOutsideTap() = Unit

    override fun onVoiceRecorded(id: String, filePath: String, duration: Int) =
        viewModel.handleVoiceRecorded(id, filePath, duration)

    override fun onRemoveVoice(id: String) = viewModel.handleRemoveVoice(id)

    override fun onDeleteBlock(id: String) = viewModel.deleteBlock(id)

    override fun onImageLinkSubmitted(blockId: String, address: String) =
        viewModel.handleImageLinkSubmitted(blockId, address)

    /**
     * The getter has no backing field, so each read returns the view model's current StateFlow
     * instead of a copy held by this class.
     */
    override val imageLinkFetches: StateFlow<Map<String, ImageLinkFetch>>
        get() = viewModel.imageLinkFetches

    /**
     * The block id is captured in the lambda, so the path the picker reports later goes to the
     * block that made the request, even if focus has moved since then.
     */
    override fun onRequestImagePicker(blockId: String) =
        onPickImage { path -> viewModel.handleImagePicked(blockId, path) }

    /**
     * A photo taken with the camera goes to handleImagePicked, the same handler the gallery picker
     * uses, so both sources are handled the same way from then on.
     */
    override fun onRequestCamera(blockId: String) =
        onTakePhoto { path -> viewModel.handleImagePicked(blockId, path) }

    /**
     * Documents are sent to handleDocumentPicked, keyed by the block id captured when the request
     * was made.
     */
    override fun onRequestDocumentPicker(blockId: String) =
        onPickDocument { path -> viewModel.handleDocumentPicked(blockId, path) }

    /**
     * File opening skips the view model and calls the screen's callback directly with the path and
     * MIME type.
     */
    override fun onOpenFile(filePath: String, mimeType: String) {
        onOpenFileCallback(filePath, mimeType)
    }

    override fun onStartRecording() = viewModel.startHardwareRecording()

    override fun onStopRecording(blockId: String, cancel: Boolean) =
        viewModel.stopHardwareRecording(blockId, cancel)

    override fun onPlayAudio(filePath: String, onComplete: () -> Unit) =
        viewModel.playAudio(filePath, onComplete)

    override fun onStopAudio() = viewModel.stopAudio()

    override fun onTogglePin() = viewModel.togglePinSelectedBlocks()

    override fun onUpdateTable(id: String, rows: List<List<String>>) = viewModel.updateTable(id, rows)

    override fun onUpdateTableStyle(
        id: String,
        cellStyles: Map<String, TableCellStyle>,
        rowStyles: Map<String, TableCellStyle>,
        columnStyles: Map<String, TableCellStyle>,
    ) = viewModel.updateTableStyle(id, cellStyles, rowStyles, columnStyles)

    override fun onUpdateCredentials(id: String, edit: CredentialsEdit) =
        viewModel.updateCredentials(id, edit)

    override fun onAddBlockAbove(id: String) = viewModel.addBlockAbove(id)

    override fun onAddBlockBelow(id: String) = viewModel.addBlockBelow(id)

    /**
     * Clicking a note link navigates away through the screen callback and leaves the view model
     * untouched.
     */
    override fun onNoteLinkClick(noteId: String) = onNavigateToEditor(noteId)

    /**
     * Returns the view model's result synchronously, unlike the suspend lookups in this class.
     */
    override fun onCreateLinkedNote(title: String): String = viewModel.createLinkedNote(title)

    /**
     * The id may be null; it is passed on as is, and the nullable result comes back unchanged.
     */
    override suspend fun getNoteMetadata(noteId: String?): NoteMetadataEntity? =
        viewModel.getNoteMetadata(noteId)

    override fun onUpdateLinkedNoteOptions(
        id: String,
        showIcon: Boolean,
        showCoverImage: Boolean,
    ) = viewModel.updateLinkedNoteOptions(id, showIcon, showCoverImage)

    override fun onUpdateCalloutStyle(id: String, calloutType: CalloutType, isFoldable: Boolean) =
        viewModel.updateCalloutStyle(id, calloutType, isFoldable)

    override fun onUpdatePropertyText(id: String, text: String) = viewModel.updatePropertyText(id, text)

    override fun onUpdatePropertyDate(id: String, range: PropertyDateRange) =
        viewModel.updatePropertyDate(id, range)

    override fun onUpdatePropertyTags(id: String, tags: List<String>) =
        viewModel.updatePropertyTags(id, tags)

    override fun onUpdatePropertyChecked(id: String, isChecked: Boolean) =
        viewModel.updatePropertyChecked(id, isChecked)

    override fun onUpdatePropertyPeople(id: String, personNoteIds: List<String>) =
        viewModel.updatePropertyPeople(id, personNoteIds)

    /**
     * Like the two properties below, this has no backing field, so each access reads the view
     * model's editor instead of one cached at construction.
     */
    override val databaseBlockEditor: DatabaseBlockEditor
        get() = viewModel.databaseBlockEditor

    override val movieBlockEditor: MovieBlockEditor
        get() = viewModel.movieBlockEditor

    override val watchlistBlockEditor: WatchlistBlockEditor
        get() = viewModel.watchlistBlockEditor
}
