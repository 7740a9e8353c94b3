package com.fendato.presentation.home.note

import androidx.lifecycle.viewModelScope
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.database.DatabaseRow
import com.fendato.domain.database.activeView
import com.fendato.domain.database.todayInThisTimeZone
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.editableTextOrNull
import com.fendato.domain.model.generateSnippet
import com.fendato.domain.movie.MovieTitleSource
import com.fendato.domain.people.PeopleRepository
import com.fendato.domain.people.personNamesById
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.util.export.MarkdownAttachment
import com.fendato.domain.util.export.MarkdownAttachments
import com.fendato.domain.util.export.MarkdownExport
import com.fendato.domain.util.export.NoteMarkdownWriter
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.media.WebImageFetcher
import com.fendato.domain.util.sync.SyncEventBus
import com.fendato.domain.util.voice.AudioRecorder
import com.fendato.presentation.shared.editor.BaseEditorViewModel
import com.fendato.presentation.shared.editor.blockViews.database.rowsShownIn
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** The editor of one note: its title, icon, cover and blocks, saved through [NoteRepository]. */
class NoteEditorViewModel(
    repository: NoteRepository,
    mediaStorageHelper: MediaStorageHelper,
    webImageFetcher: WebImageFetcher,
    reminderScheduler: ReminderScheduler,
    audioRecorder: AudioRecorder,
    appScope: CoroutineScope,
    deviceTableLayoutStore: DeviceTableLayoutStore,
    movieTitleSource: MovieTitleSource,
    peopleRepository: PeopleRepository,
) : BaseEditorViewModel(
    repository, mediaStorageHelper, webImageFetcher, reminderScheduler, audioRecorder, appScope,
    deviceTableLayoutStore, movieTitleSource, peopleRepository,
) {
    var currentMetadata: NoteMetadataEntity? = null
    val _isLoading = MutableStateFlow<Boolean?>(true)
    val _noteTitle = MutableStateFlow("")
    val _noteIcon = MutableStateFlow<String?>(null)
    val _isFavorite = MutableStateFlow(false)
    val _coverImagePath = MutableStateFlow<String?>(null)
    val _showWordCount = MutableStateFlow(false)
    val _noteUpdatedAt = MutableStateFlow(0L)
    val _isTemplate = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean?> = _isLoading.asStateFlow()
    val noteTitle: StateFlow<String> = _noteTitle.asStateFlow()
    val noteIcon: StateFlow<String?> = _noteIcon.asStateFlow()
    val coverImagePath: StateFlow<String?> = _coverImagePath.asStateFlow()

    /** Loads the note [noteId]; a note that does not exist yet starts empty and is created on save. */
    fun loadNote(noteId: String) {
        viewModelScope.launch {
            val now = System.currentTimeMillis()
            val metadata = repository.getNoteById(noteId) ?: NoteMetadataEntity(noteId = noteId, title = "", createdAt = now, updatedAt = now)
            adoptMetadata(metadata)
            val blocks = repository.getNoteContent(noteId)?.blocks ?: emptyList()
            showBlocksChangedOutside(recalculateNumberedLists(withSomewhereToType(blocks)))
            _isLoading.value = false
        }
    }

    private fun adoptMetadata(metadata: NoteMetadataEntity) {
        currentMetadata = metadata
        _noteTitle.value = metadata.title
        _noteIcon.value = metadata.icon
        _isFavorite.value = metadata.isFavorite
        _coverImagePath.value = metadata.coverImagePath
        _showWordCount.value = metadata.showWordCount
        _noteUpdatedAt.value = metadata.updatedAt
        _isTemplate.value = metadata.isTemplate
    }

    /** Takes title, icon and cover changed by another window or sync; null (a deleted note) is ignored. */
    fun adoptMetadataChangedOutsideEditor(storedMetadata: NoteMetadataEntity?) {
        if (storedMetadata == null || storedMetadata == currentMetadata) return
        adoptMetadata(storedMetadata)
    }

    override suspend fun spaceIdOfThisNote(): String? = currentMetadata?.spaceId

    override suspend fun performSave() {
        val metadata = currentMetadata ?: return
        val blocks = _blocks.value
        val saved = metadata.copy(
            title = _noteTitle.value,
            icon = _noteIcon.value,
            coverImagePath = _coverImagePath.value,
            updatedAt = System.currentTimeMillis(),
            snippet = blocks.generateSnippet(),
        )
        repository.saveNoteInSpace(saved.spaceId, saved, NoteContent(blocks = blocks))
        currentMetadata = saved
        _noteUpdatedAt.value = saved.updatedAt
        // A database row saved here (its title, cover, values) is read again by the tables showing it.
        if (saved.databaseId != null) SyncEventBus.emitSyncCompleted(saved.noteId)
    }

    override suspend fun performIndexing() {
        val metadata = currentMetadata ?: return
        repository.indexNote(metadata, NoteContent(blocks = _blocks.value))
    }

    override fun insertionAnchorId(): String? = _focusedBlockId.value ?: super.insertionAnchorId()

    override fun parentOfNewLinkedNotes(): NoteMetadataEntity? = currentMetadata

    // ---- Title, icon, cover, trash ----

    fun updateTitle(title: String) {
        _noteTitle.value = title
        scheduleAutosave()
    }

    /** Enter in the title goes on in the body: into the first block, or a new one above it when it holds no text. */
    fun focusBody() {
        val first = _blocks.value.firstOrNull { !it.isDeleted } ?: return
        if (first.editableTextOrNull() != null) focus(first.id) else addBlockAbove(first.id)
    }

    fun updateIcon(icon: String?) {
        _noteIcon.value = icon
        scheduleAutosave()
    }

    fun handleCoverImagePicked(path: String) {
        viewModelScope.launch {
            val file = java.io.File(path.removePrefix("file://"))
            val info = mediaStorageHelper.saveStreamToInternalStorage({ file.inputStream() }, file.extension, "image/*") ?: return@launch
            _coverImagePath.value = info.localFileName
            scheduleAutosave()
        }
    }

    fun handleCoverLinkSubmitted(link: String) {
        viewModelScope.launch {
            val info = webImageFetcher.fetchIntoMedia(link) ?: return@launch
            _coverImagePath.value = info.localFileName
            scheduleAutosave()
        }
    }

    fun removeCoverImage() {
        _coverImagePath.value = null
        scheduleAutosave()
    }

    /** Saves the note as trashed, then calls [onDone]. */
    fun moveToTrash(onDone: () -> Unit) {
        viewModelScope.launch {
            autosaveJob?.cancel()
            performSave()
            val metadata = currentMetadata ?: return@launch
            repository.saveNoteInSpace(metadata.spaceId, metadata.copy(trashedAt = System.currentTimeMillis()), NoteContent(blocks = _blocks.value))
            onDone()
        }
    }

    // ---- Blocks kept in shape ----

    /** A note always has a text block to type into; one is added when the note has none left. */
    fun withSomewhereToType(blocks: List<NoteBlock>): List<NoteBlock> =
        if (blocks.any { !it.isDeleted }) blocks else blocks + TextBlock(UUID.randomUUID().toString())

    fun updateReminder(id: String, timestamp: Long?, allDay: AllDaySpan?) {
        editBlock(id) { if (it is CheckboxBlock) it.copy(reminderTimestamp = timestamp, allDay = allDay, updatedAt = System.currentTimeMillis()) else it }
        val checkbox = block(id) as? CheckboxBlock ?: return
        if (timestamp == null) reminderScheduler.cancel(id) else reminderScheduler.schedule(id, _noteTitle.value, checkbox.text, timestamp)
    }

    // ---- Export ----

    /** The blocks as they are shown: without deleted ones. */
    fun blocksForExport(): List<NoteBlock> = _blocks.value.filter { !it.isDeleted }

    suspend fun generateMarkdownExport(): String = markdownOf(emptyList())

    /** The note as a markdown file named [baseFileName], its media linked under `attachments/`. */
    suspend fun generateMarkdownFileExport(baseFileName: String): MarkdownExport {
        val attachments = MarkdownAttachments.collect(blocksForExport())
        return MarkdownExport(baseFileName, markdownOf(attachments), attachments)
    }

    /** The shown blocks, a database block with its live settings, and by block id the rows its active view shows. */
    private suspend fun blocksWithDatabaseRows(): Pair<List<NoteBlock>, Map<String, List<DatabaseRow>>> {
        val blocks = blocksForExport().map { if (it is DatabaseBlock) databaseBlockEditor.withSettings(it) else it }
        return blocks to blocks.filterIsInstance<DatabaseBlock>().associate { database ->
            database.id to database.rowsShownIn(database.activeView(), databaseBlockEditor.rowsOf(database).first(), todayInThisTimeZone())
        }
    }

    /** The shown blocks for the PDF, a database block as the text of its Markdown table. */
    suspend fun blocksForPdfExport(): List<NoteBlock> = blocksWithDatabaseRows().let { (blocks, databaseRows) ->
        blocks.map { if (it is DatabaseBlock) TextBlock(it.id, NoteMarkdownWriter.writeMarkdown(listOf(it), databaseRows = databaseRows)) else it }
    }

    private suspend fun markdownOf(attachments: List<MarkdownAttachment>): String = buildString {
        // A database block is written with its live settings and the rows its active view shows.
        val (blocks, databaseRows) = blocksWithDatabaseRows()
        // Linked notes and people are written with their current titles and names.
        val notes = repository.getAllNotes().first()
        if (_noteTitle.value.isNotBlank()) append("# ").append(_noteTitle.value).append("\n\n")
        append(NoteMarkdownWriter.writeMarkdown(blocks, notes.associate { it.noteId to it.title }, notes.personNamesById(), databaseRows) { stored ->
            val name = MarkdownAttachments.storedFileNameOf(stored)
            attachments.firstOrNull { it.storedFileName == name }?.pathInExport ?: stored
        })
    }

    fun generatePlainTextExport(): String = buildString {
        if (_noteTitle.value.isNotBlank()) append(_noteTitle.value).append("\n\n")
        append(blocksForExport().mapNotNull { it.editableTextOrNull() }.joinToString("\n"))
    }

    /** Drops unsaved edits and stops later saves, for a note that was deleted while open. */
    fun discardPendingWrites() {
        autosaveJob?.cancel()
        autosaveJob = null
        currentMetadata = null
    }

    // --- Members the person page uses ---

    /** Sets the title and saves it now, as when a person's name is confirmed. */
    fun commitTitle(title: String) {
        updateTitle(title)
        viewModelScope.launch { flushPendingSave() }
    }

    /** Uses the picture at [path] as the note's cover (a person's photo). */
    fun updateCoverImagePath(path: String) = handleCoverImagePicked(path)
}
