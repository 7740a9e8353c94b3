package com.fendato.presentation.shared.editor

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import androidx.lifecycle.ViewModel
import com.fendato.domain.model.BookmarkBlock
import com.fendato.domain.model.DocumentBlock
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.WatchState
import com.fendato.domain.movie.idsOfBlocksShowingTitle
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.media.MediaInfo
import com.fendato.domain.model.openableLoginUrl
import com.fendato.domain.util.network.HtmlMetadataFetcher
import com.fendato.domain.util.sync.SyncCoordinator
import com.fendato.domain.model.CanvasBlock
import com.fendato.domain.model.CredentialsBlock
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.LinkedNoteBlock
import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.TableBlock
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.VoiceBlock
import com.fendato.domain.model.WatchlistBlock
import com.fendato.domain.movie.MovieTitleSource
import com.fendato.domain.people.PeopleRepository
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.media.WebImageFetcher
import com.fendato.domain.util.voice.AudioRecorder
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.util.UUID
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.database.LinkableDatabase
import com.fendato.domain.model.BulletedListBlock
import com.fendato.domain.model.CalloutBlock
import com.fendato.domain.model.CalloutType
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.CodeBlock
import com.fendato.domain.model.CredentialsEdit
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.InlineSpan
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.NumberedListBlock
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.PropertyType
import com.fendato.domain.model.PropertyDateRange
import com.fendato.domain.model.QuoteBlock
import com.fendato.domain.model.SolidDividerBlock
import com.fendato.domain.model.TableCellStyle
import com.fendato.domain.model.TextAlignment
import com.fendato.domain.model.ThreeDotDividerBlock
import com.fendato.domain.model.ToggleBlock
import com.fendato.domain.model.applyCredentialsEdit
import com.fendato.domain.model.editableTextOrNull
import com.fendato.domain.model.inlineSpansOrEmpty
import com.fendato.domain.model.markDeleted
import com.fendato.domain.model.withDateRange
import com.fendato.domain.model.withEditableText
import com.fendato.domain.model.withIndentationLevel
import com.fendato.domain.model.withPin
import com.fendato.domain.model.withUpdatedAt
import com.fendato.presentation.shared.editor.markdown.MarkdownShortcut
import com.fendato.presentation.shared.editor.markdown.blocksFendatoCopiedAs
import com.fendato.presentation.shared.editor.markdown.copiedBlocksReadyToPaste
import com.fendato.presentation.shared.editor.markdown.endsOnNewLine
import com.fendato.presentation.shared.editor.markdown.pasteBlocksIntoBlock
import com.fendato.presentation.shared.editor.markdown.startsOnNewLine
import com.fendato.domain.importer.markdown.MarkdownToBlocks
import com.fendato.presentation.shared.editor.selection.BlockTextPosition
import com.fendato.presentation.shared.editor.slash.customPropertyInsertKey
import com.fendato.presentation.shared.editor.slash.propertyInsertKey
import com.fendato.presentation.shared.editor.selection.CrossBlockTextRange
import com.fendato.presentation.shared.editor.selection.TextCaret
import com.fendato.presentation.shared.editor.selection.replaceTextInRange

/** How long after the last edit the note is saved. */
private const val AUTOSAVE_DELAY_MS = 600L

/** How long after a local edit stored content from elsewhere is kept from replacing the blocks. */
private const val LOCAL_MUTATION_COOLDOWN_MS = 2_000L

/** Edits closer together than this undo as one step. */
private const val UNDO_STEP_JOIN_MS = 1_000L

/** How many steps back an editor can undo. */
private const val MAX_UNDO_STEPS = 100

/**
 * The block list of one editor and the edits every editor shares: block changes, autosave, media
 * picked into blocks, voice recording and playback. Subclasses say how their blocks are saved.
 */
abstract class BaseEditorViewModel(
    val repository: NoteRepository,
    protected val mediaStorageHelper: MediaStorageHelper,
    protected val webImageFetcher: WebImageFetcher,
    protected val reminderScheduler: ReminderScheduler,
    protected val audioRecorder: AudioRecorder,
    val appScope: CoroutineScope,
    protected val deviceTableLayoutStore: DeviceTableLayoutStore,
    protected val movieTitleSource: MovieTitleSource,
    protected val peopleRepository: PeopleRepository,
) : ViewModel() {

    val _blocks = MutableStateFlow<List<NoteBlock>>(emptyList())
    val blocks: StateFlow<List<NoteBlock>> = _blocks.asStateFlow()

    val _focusedBlockId = MutableStateFlow<String?>(null)
    val focusedBlockId: StateFlow<String?> = _focusedBlockId.asStateFlow()
    val _focusRequest = MutableStateFlow<FocusRequest?>(null)
    val focusRequest: StateFlow<FocusRequest?> = _focusRequest.asStateFlow()
    val _selectedBlockIds = MutableStateFlow<Set<String>>(emptySet())
    val selectedBlockIds: StateFlow<Set<String>> = _selectedBlockIds.asStateFlow()
    val _imageLinkFetches = MutableStateFlow<Map<String, ImageLinkFetch>>(emptyMap())
    val imageLinkFetches: StateFlow<Map<String, ImageLinkFetch>> = _imageLinkFetches.asStateFlow()
    /** The blocks the editor last showed, recorded by [ReconcilerBlocksCollector]. */
    val editorDiskReconciler = EditorDiskReconciler()

    /** The pending or running autosave, if any. */
    var autosaveJob: Job? = null

    private var lastLocalMutationAt = 0L

    /** Writes the current blocks to storage. */
    abstract suspend fun performSave()

    /** Indexes the saved note for search; nothing by default. */
    open suspend fun performIndexing() {}

    /** The space the edited note lives in, or null when it has none. */
    open suspend fun spaceIdOfThisNote(): String? = null

    /** Applies [transform] to the block list and marks the change as a local edit. */
    fun modifyBlocks(transform: (List<NoteBlock>) -> List<NoteBlock>) {
        lastLocalMutationAt = System.currentTimeMillis()
        rememberUndoStep(_blocks.value)
        _blocks.update(transform)
    }

    fun mapBlockById(list: List<NoteBlock>, blockId: String, transform: (NoteBlock) -> NoteBlock): List<NoteBlock> =
        list.map { if (it.id == blockId) transform(it) else it }

    fun isWithinLocalMutationCooldown(): Boolean =
        System.currentTimeMillis() - lastLocalMutationAt < LOCAL_MUTATION_COOLDOWN_MS

    /** Saves a moment after the last edit; a newer edit restarts the wait. */
    fun scheduleAutosave() {
        autosaveJob?.cancel()
        autosaveJob = viewModelScope.launch {
            delay(AUTOSAVE_DELAY_MS)
            // The save itself runs in the app scope, so closing the editor does not cut it off.
            appScope.launch { saveAndIndex(needsIndexing = true) }.join()
        }
    }

    /** Saves now instead of waiting for the pending autosave. */
    suspend fun flushPendingSave() {
        autosaveJob?.cancel()
        autosaveJob = null
        saveAndIndex(needsIndexing = true)
    }

    /**
     * Adds a new block of [type] below the focused block (or at the end) and returns its id. The
     * linked ids fill the blocks that point at another note, canvas or database.
     */
    open fun insertNewMediaBlock(
        type: String,
        linkedNoteId: String? = null,
        linkedCanvasNoteId: String? = null,
        linkedDatabaseId: String? = null,
        databaseId: String? = null,
    ): String {
        val id = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        val block: NoteBlock = when (type) {
            "image" -> ImageBlock(id, localFilePath = null, updatedAt = now)
            "document" -> DocumentBlock(id, localFilePath = null, fileName = "", mimeType = "", fileSizeString = "", updatedAt = now)
            "bookmark" -> BookmarkBlock(id, url = "", updatedAt = now)
            "voice" -> VoiceBlock(id, localFilePath = null, updatedAt = now)
            "table" -> TableBlock(id, rows = listOf(listOf("", ""), listOf("", "")), updatedAt = now)
            "linked_note" -> LinkedNoteBlock(id, linkedNoteId = linkedNoteId ?: "", updatedAt = now)
            "canvas" -> CanvasBlock(id, canvasNoteId = linkedCanvasNoteId ?: createEmbeddedCanvas(now), updatedAt = now)
            "database" -> DatabaseBlock(id, databaseId = databaseId ?: UUID.randomUUID().toString(), updatedAt = now)
            "linked_database" -> DatabaseBlock(id, databaseId = linkedDatabaseId ?: "", isLinkedDatabase = true, updatedAt = now)
            "credentials" -> CredentialsBlock(id, updatedAt = now).also { GlobalEditorState.newCredentialsBlocksAwaitingForm.add(id) }
            "movie" -> MovieBlock(id, updatedAt = now)
            "watchlist" -> WatchlistBlock(id, watchlistNoteId = UUID.randomUUID().toString(), updatedAt = now)
            // The slash menu's property keys: a custom property's name and value type are read from its row.
            else -> if (type.startsWith(customPropertyInsertKey(""))) {
                PropertyBlock(id, customPropertyId = type.removePrefix(customPropertyInsertKey("")), updatedAt = now)
            } else {
                PropertyType.entries.firstOrNull { propertyInsertKey(it) == type }?.let { PropertyBlock(id, propertyType = it, updatedAt = now) }
                    ?: TextBlock(id, updatedAt = now)
            }
        }
        val anchorId = insertionAnchorId()
        modifyBlocks { list -> list.withBlockAfter(anchorId, block) }
        // Once the block is in (the row may be read at once): a custom property takes its row's name and value type.
        (block as? PropertyBlock)?.customPropertyId?.let { propertyId ->
            viewModelScope.launch {
                val property = repository.getCustomProperties().first().firstOrNull { it.propertyId == propertyId } ?: return@launch
                editBlock(id) { (it as? PropertyBlock)?.copy(customLabel = property.name, customValueType = property.valueType) ?: it }
            }
        }
        scheduleAutosave()
        return id
    }

    /** This list with [block] after the block [anchorId], or at the end when there is none. */
    private fun List<NoteBlock>.withBlockAfter(anchorId: String?, block: NoteBlock): List<NoteBlock> {
        val at = indexOfFirst { it.id == anchorId }
        return if (at < 0) this + block else subList(0, at + 1) + block + subList(at + 1, size)
    }

    /** The block new blocks go below; the last block by default. */
    protected open fun insertionAnchorId(): String? = _blocks.value.lastOrNull { !it.isDeleted }?.id

    /** Copies the picked image at [uri] into the media folder and shows it in the block. */
    fun handleImagePicked(blockId: String, uri: String) {
        viewModelScope.launch {
            val info = copyIntoMedia(uri, "image/*") ?: return@launch
            handleImagePicked(blockId, info)
        }
    }

    fun handleDocumentPicked(blockId: String, uri: String) {
        viewModelScope.launch {
            val info = copyIntoMedia(uri, "application/octet-stream") ?: return@launch
            handleDocumentPicked(blockId, info)
        }
    }

    fun handleUrlSubmit(blockId: String, url: String) {
        modifyBlocks { list -> mapBlockById(list, blockId) { b -> if (b is BookmarkBlock) b.copy(url = url) else b } }
        viewModelScope.launch { fetchBookmarkMetadata(url, blockId) }
    }

    private suspend fun copyIntoMedia(uri: String, fallbackType: String): MediaInfo? {
        val file = File(uri.removePrefix("file://"))
        val mime = java.net.URLConnection.guessContentTypeFromName(file.name) ?: fallbackType
        return mediaStorageHelper.saveStreamToInternalStorage({ file.inputStream() }, file.extension, mime)?.copy(originalName = file.name)
    }

    // Voice blocks: recording from the microphone and playback.
    private var recordingFile: File? = null

    fun startHardwareRecording() {
        val target = File(mediaStorageHelper.getAbsoluteMediaPath(UUID.randomUUID().toString() + ".wav"))
        target.parentFile?.mkdirs()
        if (audioRecorder.start(target)) recordingFile = target
    }

    fun stopHardwareRecording(blockId: String, cancel: Boolean) {
        val (file, seconds) = audioRecorder.stop() ?: return
        recordingFile = null
        if (cancel) file.delete() else handleVoiceRecorded(blockId, file.name, seconds)
    }

    fun handleVoiceRecorded(blockId: String, filePath: String, duration: Int) {
        val now = System.currentTimeMillis()
        modifyBlocks { list -> mapBlockById(list, blockId) { b -> if (b is VoiceBlock) b.copy(localFilePath = filePath, duration = duration, updatedAt = now) else b } }
        scheduleAutosave()
    }

    fun handleRemoveVoice(blockId: String) {
        val now = System.currentTimeMillis()
        modifyBlocks { list -> mapBlockById(list, blockId) { b -> if (b is VoiceBlock) b.copy(localFilePath = null, duration = 0, updatedAt = now) else b } }
        scheduleAutosave()
    }

    fun playAudio(filePath: String, onComplete: () -> Unit) =
        audioRecorder.play(mediaStorageHelper.getAbsoluteMediaPath(filePath), onComplete)

    fun stopAudio() = audioRecorder.stopPlayback()

    protected suspend fun handleDocumentPicked(blockId: String, mediaInfo: MediaInfo) {
        val currentTs = System.currentTimeMillis()
        // A block of any other type keeps all its fields, including updatedAt.
        modifyBlocks { list ->
            mapBlockById(list, blockId) { block -> if (block is DocumentBlock) block.copy(localFilePath = mediaInfo.localFileName, fileName = mediaInfo.originalName, mimeType = mediaInfo.mimeType, fileSizeString = mediaInfo.formattedSize, updatedAt = currentTs) else block }
        }
        scheduleAutosave()
    }

    protected suspend fun handleImagePicked(blockId: String, mediaInfo: MediaInfo) {
        val currentTs = System.currentTimeMillis()
        modifyBlocks { list ->
            mapBlockById(list, blockId) { block -> if (block is ImageBlock) block.copy(localFilePath = mediaInfo.localFileName, updatedAt = currentTs) else block }
        }
        scheduleAutosave()
    }

    private suspend fun fetchBookmarkMetadata(url: String, blockId: String) {
        val metadata = HtmlMetadataFetcher.fetchMetadata(url)
        // Taken after the fetch, so updatedAt marks when the metadata arrived, not when the URL
        // was submitted.
        val finalTs = System.currentTimeMillis()
        modifyBlocks { list ->
            mapBlockById(list, blockId) { block -> if (block is BookmarkBlock) block.copy(title = metadata.title, description = metadata.description, previewImageUrl = metadata.imageUrl, updatedAt = finalTs) else block }
        }
        scheduleAutosave()
    }

    // Shares the watch state with every other note in this space that shows the same title.
    private suspend fun applyWatchStateToTitle(
        titleKey: String, state: WatchState, blocksNow: List<NoteBlock>
    ) {
        // A note without a space shares nothing; the call returns quietly.
        val sid = spaceIdOfThisNote() ?: return
        // Holding the shared sync mutex keeps the id lookup and the repository write together, so
        // no other holder of the same lock runs between them.
        SyncCoordinator.mutex.withLock {
            val allIds = blocksNow.idsOfBlocksShowingTitle(titleKey)
            repository.shareWatchStateWithOtherNotes(sid, titleKey, state, allIds)
        }
    }

    // ---- Block edits shared by every editor ----

    /**
     * Numbers each run of numbered items 1, 2, 3… A run is the items at one indentation level;
     * deeper blocks in between keep it going, any other block at that level or shallower ends it.
     */
    fun recalculateNumberedLists(blocks: List<NoteBlock>): List<NoteBlock> {
        val counters = mutableMapOf<Int, Int>()
        return blocks.map { block ->
            if (block.isDeleted) return@map block
            val level = block.indentationLevel
            counters.keys.removeAll { it > level }
            if (block is NumberedListBlock) {
                val number = (counters[level] ?: 0) + 1
                counters[level] = number
                if (block.number == number) block else block.copy(number = number)
            } else {
                counters.remove(level)
                block
            }
        }
    }

    /** Stored blocks with any block edited here more recently kept as it is here. */
    fun preserveNewerLocalBlocks(stored: List<NoteBlock>): List<NoteBlock> {
        val local = _blocks.value.associateBy { it.id }
        return stored.map { s -> local[s.id]?.takeIf { it.updatedAt > s.updatedAt } ?: s }
    }

    protected fun edit(transform: (List<NoteBlock>) -> List<NoteBlock>) {
        modifyBlocks { recalculateNumberedLists(transform(it)) }
        scheduleAutosave()
    }

    protected fun editBlock(id: String, transform: (NoteBlock) -> NoteBlock) = edit { list -> mapBlockById(list, id, transform) }

    protected fun block(id: String) = _blocks.value.firstOrNull { it.id == id }

    // ---- Typing ----

    open fun updateBlockText(id: String, text: String) {
        val now = System.currentTimeMillis()
        editBlock(id) { b -> b.withEditableText(text, b.inlineSpansOrEmpty().clippedTo(text.length), now) }
    }

    fun setFocusedBlock(id: String) { _focusedBlockId.value = id }

    fun clearFocusRequest() { _focusRequest.value = null }

    protected fun focus(id: String, atEnd: Boolean = false) {
        _focusedBlockId.value = id
        _focusRequest.value = FocusRequest(id, placeCursorAtEnd = atEnd)
    }

    /** Splits the block at the caret: [before] stays, [after] goes into a new block of the same kind. */
    fun handleEnter(id: String, before: String, after: String) {
        val current = block(id) ?: return
        val now = System.currentTimeMillis()
        // Enter on an empty list item ends the list: the item becomes plain text.
        if (before.isEmpty() && after.isEmpty() && current.isListItem()) {
            editBlock(id) { retyped(it, "text", now) }
            return
        }
        val newId = UUID.randomUUID().toString()
        val next = continuationOf(current, newId, now).withEditableText(after, emptyList(), now)
        edit { list ->
            list.flatMap { b ->
                if (b.id == id) listOf(b.withEditableText(before, b.inlineSpansOrEmpty().clippedTo(before.length), now), next) else listOf(b)
            }
        }
        focus(newId)
    }

    fun handleShiftEnter(id: String, before: String, after: String) = updateBlockText(id, before + "\n" + after)

    /** Backspace in an empty block deletes it and moves the caret to the end of the block above. */
    fun handleBackspaceOnEmpty(id: String): TextCaret? {
        val visible = _blocks.value.filter { !it.isDeleted }
        val index = visible.indexOfFirst { it.id == id }
        if (index <= 0) return null
        val previous = visible[index - 1]
        deleteBlock(id)
        val text = previous.editableTextOrNull() ?: return null
        focus(previous.id, atEnd = true)
        return TextCaret(BlockTextPosition(previous.id, text.length), text)
    }

    /** Backspace at the start of a block joins its text to the end of the block above. */
    fun handleBackspaceAtStartOfText(id: String): TextCaret? {
        val current = block(id) ?: return null
        val visible = _blocks.value.filter { !it.isDeleted }
        val previous = visible.getOrNull(visible.indexOfFirst { it.id == id } - 1) ?: return null
        return join(previous, current)
    }

    /** Delete at the end of a block pulls the text of the block below up into it. */
    fun handleDeleteAtEndOfText(id: String): TextCaret? {
        val current = block(id) ?: return null
        val visible = _blocks.value.filter { !it.isDeleted }
        val next = visible.getOrNull(visible.indexOfFirst { it.id == id } + 1) ?: return null
        return join(current, next)
    }

    private fun join(first: NoteBlock, second: NoteBlock): TextCaret? {
        val firstText = first.editableTextOrNull() ?: return null
        val secondText = second.editableTextOrNull() ?: return null
        val now = System.currentTimeMillis()
        val shifted = second.inlineSpansOrEmpty().map { it.copy(start = it.start + firstText.length, end = it.end + firstText.length) }
        edit { list ->
            list.map {
                when (it.id) {
                    first.id -> it.withEditableText(firstText + secondText, first.inlineSpansOrEmpty() + shifted, now)
                    second.id -> it.markDeleted()
                    else -> it
                }
            }
        }
        return TextCaret(BlockTextPosition(first.id, firstText.length), firstText + secondText)
    }

    fun backspaceLeavesTopOfNote(id: String): Boolean = _blocks.value.firstOrNull { !it.isDeleted }?.id == id

    fun addBlockAbove(id: String) = addTextBlockNextTo(id, below = false)

    fun addBlockBelow(id: String) = addTextBlockNextTo(id, below = true)

    fun addBlankBlockBelowFocused() {
        val anchor = insertionAnchorId() ?: return edit { it + TextBlock(UUID.randomUUID().toString()) }
        addBlockBelow(anchor)
    }

    private fun addTextBlockNextTo(id: String, below: Boolean) {
        val anchor = block(id) ?: return
        val newBlock = TextBlock(UUID.randomUUID().toString(), indentationLevel = anchor.indentationLevel, updatedAt = System.currentTimeMillis())
        edit { list -> list.flatMap { if (it.id == id) (if (below) listOf(it, newBlock) else listOf(newBlock, it)) else listOf(it) } }
        focus(newBlock.id)
    }

    /** Blocks are kept as deleted, so the deletion syncs to other devices. */
    open fun deleteBlock(id: String) = editBlock(id) { it.markDeleted() }

    open fun toggleCheckbox(id: String, checked: Boolean) = editBlock(id) {
        if (it is CheckboxBlock) it.copy(isChecked = checked, checkedAt = if (checked) System.currentTimeMillis() else null, updatedAt = System.currentTimeMillis()) else it
    }

    fun toggleFoldedState(id: String) = editBlock(id) {
        when (it) {
            is ToggleBlock -> it.copy(isExpanded = !it.isExpanded)
            is CalloutBlock -> it.copy(isExpanded = !it.isExpanded)
            else -> it
        }
    }

    fun changeFocusedBlockType(type: String) {
        val id = _focusedBlockId.value ?: return
        val now = System.currentTimeMillis()
        // A divider or voice note holds no text: beside a block with text it goes below it, keeping the text.
        if (type in setOf("divider_solid", "divider_dots", "voice") && !block(id)?.editableTextOrNull().isNullOrEmpty()) {
            val below = retyped(TextBlock(UUID.randomUUID().toString(), updatedAt = now), type, now)
            return edit { list -> list.withBlockAfter(id, below) }
        }
        editBlock(id) { retyped(it, type, now) }
    }

    fun adjustIndentation(increase: Boolean) {
        val id = _focusedBlockId.value ?: return
        adjustIndentationOfBlocks(setOf(id), increase)
    }

    fun adjustIndentationOfBlocks(blockIds: Set<String>, increase: Boolean) = edit { list ->
        list.map { if (it.id in blockIds) it.withIndentationLevel((it.indentationLevel + if (increase) 1 else -1).coerceIn(0, MAX_INDENTATION)) else it }
    }

    fun setFocusedBlockAlignment(alignment: TextAlignment) {
        val id = _focusedBlockId.value ?: return
        editBlock(id) {
            when (it) {
                is TextBlock -> it.copy(textAlignment = alignment)
                is HeadingBlock -> it.copy(textAlignment = alignment)
                is BulletedListBlock -> it.copy(textAlignment = alignment)
                is NumberedListBlock -> it.copy(textAlignment = alignment)
                is CheckboxBlock -> it.copy(textAlignment = alignment)
                is ToggleBlock -> it.copy(textAlignment = alignment)
                is QuoteBlock -> it.copy(textAlignment = alignment)
                is CalloutBlock -> it.copy(textAlignment = alignment)
                else -> it
            }
        }
    }

    /** Toggles a format ("bold", "italic", "strike", "underline", "highlight:<colour>") over the focused block's selected text, or its whole text when nothing is selected. */
    fun toggleFormat(format: String) {
        val id = _focusedBlockId.value ?: return
        val text = block(id)?.editableTextOrNull() ?: return
        val selection = GlobalEditorState.currentSelection
        if (selection.collapsed) toggleFormatOver(id, 0, text.length, format)
        else toggleFormatOver(id, selection.min.coerceAtMost(text.length), selection.max.coerceAtMost(text.length), format)
    }

    protected fun toggleFormatOver(id: String, start: Int, end: Int, format: String) {
        if (start >= end) return
        val now = System.currentTimeMillis()
        editBlock(id) { b ->
            val spans = b.inlineSpansOrEmpty()
            val covering = spans.filter { it.start <= start && it.end >= end }
            val isOn = covering.any { it.has(format) }
            // Covering spans lose the format over the range only; their parts outside it and their other formats stay.
            val others = spans.flatMap { s ->
                if (s.start <= start && s.end >= end && s.has(format.substringBefore(':'))) {
                    listOf(s.copy(end = start), s.copy(start = start, end = end).without(format), s.copy(start = end)).filter { it.start < it.end }
                } else listOf(s)
            }
            val text = b.editableTextOrNull() ?: return@editBlock b
            b.withEditableText(text, if (isOn || format == "highlight:none") others else others + spanFor(format, start, end), now)
        }
    }

    fun togglePinSelectedBlocks() {
        val ids = _selectedBlockIds.value.ifEmpty { setOfNotNull(_focusedBlockId.value) }
        val pin = _blocks.value.filter { it.id in ids }.any { !it.isPinned }
        val now = System.currentTimeMillis()
        edit { list -> list.map { if (it.id in ids) it.withPin(pin, now) else it } }
    }

    fun toggleSelection(id: String) = _selectedBlockIds.update { if (id in it) it - id else it + id }

    // ---- Slash menu and markdown ----

    private var slashQueryBlockId: String? = null

    /** Removes the typed slash command (from the last "/" on) from the focused block. */
    fun clearActiveSlashQuery() = replaceActiveSlashQuery("")

    fun replaceActiveSlashQuery(replacement: String) {
        val id = _focusedBlockId.value ?: slashQueryBlockId ?: return
        val text = block(id)?.editableTextOrNull() ?: return
        val slash = text.lastIndexOf('/')
        if (slash < 0) return
        updateBlockText(id, text.substring(0, slash) + replacement)
    }

    /** Applies a shortcut typed as markdown; false when the block cannot take it. */
    fun applyMarkdownShortcut(blockId: String, literalText: String, shortcut: MarkdownShortcut): Boolean {
        block(blockId)?.editableTextOrNull() ?: return false
        val now = System.currentTimeMillis()
        when (shortcut) {
            is MarkdownShortcut.TurnInto -> editBlock(blockId) { retyped(it, shortcut.blockType, now).withEditableText(shortcut.convertedText, emptyList(), now) }
            is MarkdownShortcut.InlineFormat -> {
                updateBlockText(blockId, shortcut.convertedText)
                toggleFormatOver(blockId, shortcut.formattedStart, shortcut.formattedEnd, shortcut.format)
            }
            MarkdownShortcut.Divider -> editBlock(blockId) { SolidDividerBlock(it.id, indentationLevel = it.indentationLevel, updatedAt = now) }
        }
        return true
    }

    /** Pastes markdown over a part of a block: the blocks this app copied come back as they were, other text is read as Markdown. */
    fun pasteMarkdown(blockId: String, replacedStart: Int, replacedEnd: Int, markdown: String): TextCaret {
        val now = System.currentTimeMillis()
        val indentation = block(blockId)?.indentationLevel ?: 0
        val pastedBlocks = blocksFendatoCopiedAs(markdown)?.let { copiedBlocksReadyToPaste(it, indentation, now) }
            ?: MarkdownToBlocks.convert(markdown, BaseEditorViewModelPastedLinkResolver(), now, { UUID.randomUUID().toString() }, indentation, keepsFendatoNoteLinks = true).blocks
        val result = pasteBlocksIntoBlock(_blocks.value, blockId, replacedStart, replacedEnd, pastedBlocks, startsOnNewLine(markdown), endsOnNewLine(markdown), { UUID.randomUUID().toString() }, now)
            ?: return TextCaret(BlockTextPosition(blockId, replacedStart), block(blockId)?.editableTextOrNull() ?: "")
        edit { result.blocks }
        return result.caret
    }

    // ---- Across blocks ----

    /** The blocks in the range as the note holds them now; the copy command cuts them to the range's offsets. */
    fun blocksToCopy(range: CrossBlockTextRange, visibleBlocksInRange: List<NoteBlock>): List<NoteBlock> =
        visibleBlocksInRange.map { block(it.id) ?: it }

    fun replaceTextAcrossBlocks(range: CrossBlockTextRange, blockIdsInRange: List<String>, replacement: String): TextCaret {
        val result = replaceTextInRange(_blocks.value, range, blockIdsInRange, replacement, UUID.randomUUID().toString(), System.currentTimeMillis())
            ?: return TextCaret(range.start, block(range.start.blockId)?.editableTextOrNull() ?: "")
        edit { result.blocks }
        return result.caret
    }

    fun pasteOverTextAcrossBlocks(range: CrossBlockTextRange, blockIdsInRange: List<String>, pastedText: String): TextCaret {
        val caret = replaceTextAcrossBlocks(range, blockIdsInRange, "")
        return pasteMarkdown(caret.position.blockId, caret.position.offset, caret.position.offset, pastedText)
    }

    fun toggleFormatAcrossBlocks(range: CrossBlockTextRange, blockIdsInRange: List<String>, format: String) {
        blockIdsInRange.forEach { id ->
            val text = block(id)?.editableTextOrNull() ?: return@forEach
            val from = if (id == range.start.blockId) range.start.offset.coerceIn(0, text.length) else 0
            val to = if (id == range.end.blockId) range.end.offset.coerceIn(from, text.length) else text.length
            toggleFormatOver(id, from, to, format)
        }
    }

    /** Enter over a selection: the selected text goes and the block splits where it was. */
    fun splitAtTextAcrossBlocks(range: CrossBlockTextRange, blockIdsInRange: List<String>): TextCaret {
        val caret = replaceTextAcrossBlocks(range, blockIdsInRange, "")
        val text = caret.blockText
        val at = caret.position.offset.coerceIn(0, text.length)
        handleEnter(caret.position.blockId, text.substring(0, at), text.substring(at))
        val newId = _focusedBlockId.value ?: caret.position.blockId
        return TextCaret(BlockTextPosition(newId, 0), text.substring(at))
    }

    // ---- Other block kinds ----

    fun handleImageLinkSubmitted(blockId: String, address: String) {
        _imageLinkFetches.update { it + (blockId to ImageLinkFetch(address, hasFailed = false)) }
        viewModelScope.launch {
            val info = webImageFetcher.fetchIntoMedia(address)
            if (info == null) {
                _imageLinkFetches.update { it + (blockId to ImageLinkFetch(address, hasFailed = true)) }
                return@launch
            }
            _imageLinkFetches.update { it - blockId }
            editBlock(blockId) { if (it is ImageBlock) it.copy(localFilePath = info.localFileName, sourceUrl = address, updatedAt = System.currentTimeMillis()) else it }
        }
    }

    fun updateTable(id: String, rows: List<List<String>>) = editBlock(id) { if (it is TableBlock) it.copy(rows = rows, updatedAt = System.currentTimeMillis()) else it }

    fun updateTableStyle(id: String, cellStyles: Map<String, TableCellStyle>, rowStyles: Map<String, TableCellStyle>, columnStyles: Map<String, TableCellStyle>) =
        editBlock(id) { if (it is TableBlock) it.copy(cellStyles = cellStyles, rowStyles = rowStyles, columnStyles = columnStyles, updatedAt = System.currentTimeMillis()) else it }

    fun updateCredentials(id: String, edit: CredentialsEdit) {
        val loginUrlBefore = (block(id) as? CredentialsBlock)?.loginUrl
        editBlock(id) { if (it is CredentialsBlock) applyCredentialsEdit(it, edit) else it }
        // A changed login URL clears the icon; the new page's icon is fetched in its place.
        val loginUrl = edit.loginUrl ?: return
        if (loginUrl == loginUrlBefore) return
        val pageUrl = openableLoginUrl(loginUrl) ?: return
        viewModelScope.launch { FetchCredentialsIconAction(pageUrl, this@BaseEditorViewModel, id, loginUrl)(this) }
    }

    fun updateLinkedNoteOptions(id: String, showIcon: Boolean, showCoverImage: Boolean) =
        editBlock(id) { if (it is LinkedNoteBlock) it.copy(showIcon = showIcon, showCoverImage = showCoverImage, updatedAt = System.currentTimeMillis()) else it }

    fun updateCalloutStyle(id: String, calloutType: CalloutType, isFoldable: Boolean) =
        editBlock(id) { if (it is CalloutBlock) it.copy(calloutType = calloutType, isFoldable = isFoldable, updatedAt = System.currentTimeMillis()) else it }

    fun updatePropertyText(id: String, text: String) = editProperty(id) { it.copy(text = text) }
    fun updatePropertyDate(id: String, range: PropertyDateRange) = editProperty(id) { it.withDateRange(range) }
    fun updatePropertyTags(id: String, tags: List<String>) = editProperty(id) { it.copy(tags = tags) }
    fun updatePropertyChecked(id: String, isChecked: Boolean) = editProperty(id) { it.copy(isChecked = isChecked) }
    fun updatePropertyPeople(id: String, personNoteIds: List<String>) = editProperty(id) { it.copy(personNoteIds = personNoteIds) }

    private fun editProperty(id: String, change: (PropertyBlock) -> PropertyBlock) =
        editBlock(id) { if (it is PropertyBlock) change(it).copy(updatedAt = System.currentTimeMillis()) else it }

    /** Creates the canvas a new canvas block holds: an empty canvas kept as a sub-note in this note's space. */
    private fun createEmbeddedCanvas(now: Long): String {
        val id = UUID.randomUUID().toString()
        appScope.launch {
            val note = NoteMetadataEntity(noteId = id, title = "", createdAt = now, updatedAt = now, isSubNote = true, kind = NoteKind.CANVAS)
            repository.saveNoteInSpace(spaceIdOfThisNote() ?: note.spaceId, note, NoteContent(blocks = emptyList()))
        }
        return id
    }

    // ---- Links to other notes ----

    /** The note new linked notes are created beside (folder and space); none by default. */
    protected open fun parentOfNewLinkedNotes(): NoteMetadataEntity? = null

    /** Creates an empty note titled [title] beside this one and returns its id. */
    fun createLinkedNote(title: String): String {
        val id = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        val parent = parentOfNewLinkedNotes()
        val note = NoteMetadataEntity(noteId = id, title = title, folderId = parent?.folderId, createdAt = now, updatedAt = now, spaceId = parent?.spaceId ?: NoteMetadataEntity(noteId = "", title = "", createdAt = 0, updatedAt = 0).spaceId)
        appScope.launch { repository.saveNoteInSpace(note.spaceId, note, NoteContent(blocks = listOf(TextBlock(UUID.randomUUID().toString())))) }
        return id
    }

    suspend fun getNoteMetadata(noteId: String?): NoteMetadataEntity? = noteId?.let { repository.getNoteById(it) }

    suspend fun getLinkableCanvases(): List<NoteMetadataEntity> = repository.getAllCanvasNotesAcrossSpaces()

    /** Every database block that is not itself a link, with the title of the note holding it. */
    suspend fun getLinkableDatabases(): List<LinkableDatabase> =
        repository.getAllNotesAcrossSpaces().filter { it.kind == NoteKind.NOTE && it.trashedAt == null }.flatMap { note ->
            repository.getNoteContent(note.noteId)?.blocks.orEmpty()
                .filterIsInstance<DatabaseBlock>()
                .filter { !it.isDeleted && !it.isLinkedDatabase }
                .map { LinkableDatabase(it.databaseId, it.title, note.title) }
        }

    // --- Block editors, selection, history and display order, as the editor screens use them ---

    /** Notes and people a link or mention can point at. */
    val allLinkableNotes: StateFlow<List<NoteMetadataEntity>> by lazy {
        combine(repository.getAllNotes(), peopleRepository.observePeople()) { notes, people -> AllLinkableNotesCombiner()(notes, people) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    }

    fun clearSelection() {
        _selectedBlockIds.value = emptySet()
    }

    fun setSelection(ids: Set<String>) {
        _selectedBlockIds.value = ids
    }

    /** The selected blocks in note order, with the blocks folded away under a selected toggle or callout. */
    fun selectedBlocksWithHiddenChildren(): List<NoteBlock> {
        val all = _blocks.value.filter { !it.isDeleted }
        val shownIds = visibleBlocksOf(all).mapTo(HashSet()) { it.id }
        val chosen = mutableListOf<NoteBlock>()
        var parentLevel: Int? = null
        for (block in all) {
            val level = parentLevel
            if (level != null && block.indentationLevel > level && block.id !in shownIds) {
                chosen += block
                continue
            }
            parentLevel = null
            if (block.id in _selectedBlockIds.value) {
                chosen += block
                parentLevel = block.indentationLevel
            }
        }
        return chosen
    }

    /** Deletes the selected blocks and ends the selection. */
    fun deleteSelectedBlocks() {
        val ids = _selectedBlockIds.value
        modifyBlocks { list -> list.map { if (it.id in ids) it.markDeleted() else it } }
        clearSelection()
        scheduleAutosave()
    }

    /** Deletes the selected blocks together with the blocks folded away under them. */
    fun deleteSelectedBlocksWithHiddenChildren() {
        val ids = selectedBlocksWithHiddenChildren().mapTo(HashSet()) { it.id }
        modifyBlocks { list -> list.map { if (it.id in ids) it.markDeleted() else it } }
        clearSelection()
        scheduleAutosave()
    }

    /** Moves the selected blocks one shown block up or down, past the neighbour they jump over. */
    fun moveSelectedBlocks(up: Boolean) {
        val ids = _selectedBlockIds.value
        if (ids.isEmpty()) return
        modifyBlocks { list ->
            val shown = list.filter { !it.isDeleted }
            val selected = shown.filter { it.id in ids }
            val others = shown.filter { it.id !in ids }
            val firstAt = shown.indexOfFirst { it.id in ids }
            val lastAt = shown.indexOfLast { it.id in ids }
            val neighbour = if (up) shown.getOrNull(firstAt - 1) else shown.getOrNull(lastAt + 1)
            if (neighbour == null || neighbour.id in ids) return@modifyBlocks list
            val at = others.indexOf(neighbour) + if (up) 0 else 1
            val moved = others.subList(0, at) + selected + others.subList(at, others.size)
            moved + list.filter { it.isDeleted }
        }
        _blocks.update { recalculateNumberedLists(it) }
        scheduleAutosave()
    }

    private val undoSteps = ArrayDeque<List<NoteBlock>>()
    private val redoSteps = ArrayDeque<List<NoteBlock>>()
    private var lastUndoStepAt = 0L
    private val _canUndo = MutableStateFlow(false)
    /** Whether there is a step to undo: of the blocks, or of the database history [undo] reaches first. */
    val canUndo: StateFlow<Boolean> by lazy {
        combine(_canUndo, databaseBlockEditor.host.canUndo) { blocks, databases -> blocks || databases }
            .stateIn(viewModelScope, SharingStarted.Eagerly, _canUndo.value || databaseBlockEditor.host.canUndo.value)
    }
    private val _canRedo = MutableStateFlow(false)
    /** Whether there is a step to redo: of the blocks, or of the database history [redo] reaches after them. */
    val canRedo: StateFlow<Boolean> by lazy {
        combine(_canRedo, databaseBlockEditor.host.canRedo) { blocks, databases -> blocks || databases }
            .stateIn(viewModelScope, SharingStarted.Eagerly, _canRedo.value || databaseBlockEditor.host.canRedo.value)
    }

    /**
     * Keeps [before] as a step to undo to. Edits within a second of the last step join it, so a
     * run of typing undoes at once; a new edit drops what could be redone.
     */
    private fun rememberUndoStep(before: List<NoteBlock>) {
        val now = System.currentTimeMillis()
        if (undoSteps.isEmpty() || now - lastUndoStepAt > UNDO_STEP_JOIN_MS) {
            undoSteps.addLast(before)
            if (undoSteps.size > MAX_UNDO_STEPS) undoSteps.removeFirst()
        }
        lastUndoStepAt = now
        redoSteps.clear()
        _canUndo.value = true
        _canRedo.value = false
    }

    fun undo() {
        // Database edits keep their own history; they are undone before the blocks' steps.
        if (databaseBlockEditor.host.canUndo.value) {
            appScope.launch { databaseBlockEditor.undo() }
            return
        }
        val previous = undoSteps.removeLastOrNull() ?: return
        redoSteps.addLast(_blocks.value)
        showHistoryStep(previous)
    }

    fun redo() {
        val next = redoSteps.removeLastOrNull() ?: run {
            appScope.launch { databaseBlockEditor.redo() }
            return
        }
        undoSteps.addLast(_blocks.value)
        showHistoryStep(next)
    }

    /** Forgets every step to undo or redo, as when the editor opens other blocks. */
    protected fun forgetUndoHistory() {
        undoSteps.clear()
        redoSteps.clear()
        lastUndoStepAt = 0L
        _canUndo.value = false
        _canRedo.value = false
        databaseBlockEditor.host.clearHistory()
    }

    /**
     * Shows [blocks] that changed outside the editor (sync, another view, a reload). The steps to
     * undo and redo take the same change, so undo and redo leave it as it is.
     */
    fun showBlocksChangedOutside(blocks: List<NoteBlock>) {
        val shown = _blocks.value.associateBy { it.id }
        val incoming = blocks.associateBy { it.id }
        val changed = blocks.filter { shown[it.id] != it }.map { it.id }.toSet()
        val removed = shown.values.filter { !it.isDeleted && it.id !in incoming }.map { it.id }.toSet()
        fun carry(step: List<NoteBlock>): List<NoteBlock> {
            val result = step.filter { it.id !in removed }.map { if (it.id in changed) incoming.getValue(it.id) else it }.toMutableList()
            // A block new to the step goes after the block it follows in [blocks].
            blocks.forEachIndexed { i, block ->
                if (block.id in changed && result.none { it.id == block.id }) {
                    result.add(result.indexOfFirst { it.id == blocks.getOrNull(i - 1)?.id } + 1, block)
                }
            }
            return result
        }
        undoSteps.replaceAll(::carry)
        redoSteps.replaceAll(::carry)
        _blocks.value = blocks
    }

    private fun showHistoryStep(blocks: List<NoteBlock>) {
        val now = System.currentTimeMillis()
        val shown = _blocks.value.associateBy { it.id }
        val ids = blocks.map { it.id }.toSet()
        lastUndoStepAt = 0L
        lastLocalMutationAt = now
        // Blocks the step changes take a new time and blocks it lacks stay as deleted, so a save
        // that keeps the newer copy of each block keeps the step.
        _blocks.value = blocks.map { if (shown[it.id] == it) it else it.withUpdatedAt(now) } +
            shown.values.filter { it.id !in ids }.map { it.markDeleted() }
        _canUndo.value = undoSteps.isNotEmpty()
        _canRedo.value = redoSteps.isNotEmpty()
        scheduleAutosave()
    }

    /** The blocks an editor shows: not deleted, and not folded away under a toggle or callout. */
    fun visibleBlocksOf(all: List<NoteBlock>): List<NoteBlock> = blocksShownUnfolded(all)

    /** Pinned blocks first, then the extra blocks the editor adds, then the rest. */
    fun orderForDisplay(pinned: List<NoteBlock>, extra: List<NoteBlock>, unpinned: List<NoteBlock>): List<NoteBlock> =
        pinned + extra + unpinned

    /** Saves and indexes the note now, as a forced sync asks. */
    suspend fun forceSyncAndIndexForAi() = flushPendingSave()

    private companion object {
        const val MAX_INDENTATION = 8

        fun NoteBlock.isListItem() = this is BulletedListBlock || this is NumberedListBlock || this is CheckboxBlock

        fun List<InlineSpan>.clippedTo(length: Int) =
            mapNotNull { s -> s.copy(end = s.end.coerceAtMost(length)).takeIf { it.start < it.end } }

        fun InlineSpan.has(format: String): Boolean = when {
            format == "bold" -> bold
            format == "italic" -> italic
            format == "strike" -> strikethrough
            format == "underline" -> underline
            format.startsWith("highlight") -> highlight && format.substringAfter(':', "").let { it.isEmpty() || it == removeHighlightKeyword || it == highlightColorName }
            else -> false
        }

        fun InlineSpan.without(format: String): InlineSpan = when {
            format == "bold" -> copy(bold = false)
            format == "italic" -> copy(italic = false)
            format == "strike" -> copy(strikethrough = false)
            format == "underline" -> copy(underline = false)
            format.startsWith("highlight") -> copy(highlight = false, highlightColorName = null)
            else -> this
        }

        fun spanFor(format: String, start: Int, end: Int): InlineSpan = when {
            format == "bold" -> InlineSpan(start, end, bold = true)
            format == "italic" -> InlineSpan(start, end, italic = true)
            format == "strike" -> InlineSpan(start, end, strikethrough = true)
            format == "underline" -> InlineSpan(start, end, underline = true)
            else -> InlineSpan(start, end, highlight = true, highlightColorName = format.substringAfter(':', "").ifEmpty { null })
        }

        /** The block a new line after [block] takes: lists continue as lists, everything else as text. */
        fun continuationOf(block: NoteBlock, id: String, now: Long): NoteBlock = when (block) {
            is BulletedListBlock -> BulletedListBlock(id, indentationLevel = block.indentationLevel, updatedAt = now)
            is NumberedListBlock -> NumberedListBlock(id, indentationLevel = block.indentationLevel, updatedAt = now)
            is CheckboxBlock -> CheckboxBlock(id, indentationLevel = block.indentationLevel, updatedAt = now)
            else -> TextBlock(id, indentationLevel = block.indentationLevel, updatedAt = now)
        }

        /** [block] turned into [type], keeping its id, text and place. */
        fun retyped(block: NoteBlock, type: String, now: Long): NoteBlock {
            val text = block.editableTextOrNull() ?: ""
            val spans = block.inlineSpansOrEmpty()
            val id = block.id
            val level = block.indentationLevel
            return when (type) {
                "text" -> TextBlock(id, text, spans, indentationLevel = level, updatedAt = now)
                "h1", "h2", "h3" -> HeadingBlock(id, text, spans, level = type.last().digitToInt(), indentationLevel = level, updatedAt = now)
                "bullet" -> BulletedListBlock(id, text, spans, indentationLevel = level, updatedAt = now)
                "number" -> NumberedListBlock(id, text, spans, indentationLevel = level, updatedAt = now)
                "checkbox" -> CheckboxBlock(id, text, inlineSpans = spans, indentationLevel = level, updatedAt = now)
                "toggle" -> ToggleBlock(id, text, spans, indentationLevel = level, updatedAt = now)
                "quote" -> QuoteBlock(id, text, spans, indentationLevel = level, updatedAt = now)
                "callout" -> CalloutBlock(id, text, spans, indentationLevel = level, updatedAt = now)
                "code" -> CodeBlock(id, code = text, indentationLevel = level, updatedAt = now)
                "divider_solid" -> SolidDividerBlock(id, indentationLevel = level, updatedAt = now)
                "divider_dots" -> ThreeDotDividerBlock(id, indentationLevel = level, updatedAt = now)
                "voice" -> VoiceBlock(id, indentationLevel = level, updatedAt = now)
                else -> block
            }
        }
    }

    // Database, movie and watchlist blocks: their editors, made on first use.
    val databaseBlockEditor: com.fendato.presentation.shared.editor.blockViews.database.DatabaseBlockEditor by lazy {
        com.fendato.presentation.shared.editor.blockViews.database.DatabaseBlockEditor(repository, appScope, blocks)
    }

    val movieBlockEditor: com.fendato.presentation.shared.editor.blockViews.movie.MovieBlockEditor by lazy {
        com.fendato.presentation.shared.editor.blockViews.movie.MovieBlockEditor(
            movieTitleSource, webImageFetcher, viewModelScope, BaseEditorViewModelMovieBlockHost(this),
        )
    }

    val watchlistBlockEditor: com.fendato.presentation.shared.editor.blockViews.movie.WatchlistBlockEditor by lazy {
        com.fendato.presentation.shared.editor.blockViews.movie.WatchlistBlockEditor(
            repository, movieTitleSource, webImageFetcher, appScope, deviceTableLayoutStore,
        ) { blockId, change ->
            val now = System.currentTimeMillis()
            modifyBlocks { list -> mapBlockById(list, blockId) { b -> if (b is WatchlistBlock) change(b).copy(updatedAt = now) else b } }
            scheduleAutosave()
        }
    }
}

/**
 * Private, so only this file can use this highlight keyword.
 */
private const val removeHighlightKeyword = "none"
