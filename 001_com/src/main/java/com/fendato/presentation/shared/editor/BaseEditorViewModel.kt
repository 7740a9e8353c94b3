package com.fendato.presentation.shared.editor

import androidx.lifecycle.ViewModel
import com.fendato.domain.model.BookmarkBlock
import com.fendato.domain.model.DocumentBlock
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.WatchState
import com.fendato.domain.movie.idsOfBlocksShowingTitle
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.util.media.MediaInfo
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.util.UUID

/** How long after the last edit the note is saved. */
private const val AUTOSAVE_DELAY_MS = 600L

/** How long after a local edit stored content from elsewhere is kept from replacing the blocks. */
private const val LOCAL_MUTATION_COOLDOWN_MS = 2_000L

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
            "canvas" -> CanvasBlock(id, canvasNoteId = linkedCanvasNoteId ?: UUID.randomUUID().toString(), updatedAt = now)
            "database" -> DatabaseBlock(id, databaseId = databaseId ?: UUID.randomUUID().toString(), updatedAt = now)
            "linked_database" -> DatabaseBlock(id, databaseId = linkedDatabaseId ?: "", isLinkedDatabase = true, updatedAt = now)
            "credentials" -> CredentialsBlock(id, updatedAt = now)
            "movie" -> MovieBlock(id, updatedAt = now)
            "watchlist" -> WatchlistBlock(id, watchlistNoteId = UUID.randomUUID().toString(), updatedAt = now)
            else -> TextBlock(id, updatedAt = now)
        }
        val anchorId = insertionAnchorId()
        modifyBlocks { list ->
            val at = list.indexOfFirst { it.id == anchorId }
            if (at < 0) list + block else list.subList(0, at + 1) + block + list.subList(at + 1, list.size)
        }
        scheduleAutosave()
        return id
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
        return mediaStorageHelper.saveStreamToInternalStorage({ file.inputStream() }, file.extension, mime)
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
}
