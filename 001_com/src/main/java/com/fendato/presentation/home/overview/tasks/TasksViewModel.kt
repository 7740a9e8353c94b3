/*
 * Holds the tasks screen state as two lists of checkbox blocks, active and completed, and shows
 * one of them based on the completed toggle. Each user action (typing, splitting, checking,
 * deleting, setting a reminder) changes those lists at once. It then launches a coroutine that
 * reads the owning note, rewrites the matching block, and saves and reindexes the note while
 * holding SyncCoordinator.mutex. blockSourceMap tells each action whether a block lives in a
 * regular or a daily note, and an action on a block with no entry there does nothing. Per-block
 * timestamps and a dirty set record recent local changes, and a checkbox save that writes nothing
 * moves the block back to its old list.
 */
package com.fendato.presentation.home.overview.tasks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.entity.shownOnDateString
import com.fendato.data.local.room.entity.toRecurrenceRule
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.RecurrenceEngine
import com.fendato.domain.model.RecurrenceRule
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.util.sync.SyncCoordinator
import com.fendato.presentation.shared.editor.FocusRequest
import com.fendato.presentation.shared.editor.selection.BlockTextPosition
import com.fendato.presentation.shared.editor.selection.TextCaret
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlin.time.Clock
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn

/**
 * The tasks overview: every checkbox task across notes and daily notes, split into active and
 * completed, with local edits kept over database reloads for a short while.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class TasksViewModel(
    internal val repository: NoteRepository,
    internal val reminderScheduler: ReminderScheduler,
    spaceRepository: SpaceRepository,
) : ViewModel() {

    internal val _activeBlocks = MutableStateFlow<List<NoteBlock>>(emptyList())
    internal val _completedBlocks = MutableStateFlow<List<NoteBlock>>(emptyList())
    internal val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    private val _isShowingCompleted = MutableStateFlow(false)
    val isShowingCompleted: StateFlow<Boolean> = _isShowingCompleted.asStateFlow()
    /**
     * Shared eagerly, so .value is already current when selectAllBlocks and handleBackspaceOnEmpty
     * read it synchronously, even with no collector attached.
     */
    val visibleBlocks: StateFlow<List<NoteBlock>> = combine(_activeBlocks, _completedBlocks, _isShowingCompleted) { active, completed, isShowing ->
        visibleBlocks(active, completed, isShowing)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** Block id to the ISO day a repeating task comes up next, for unfinished and finished tasks. */
    internal val unfinishedRepeatDaysByBlockId = MutableStateFlow<Map<String, String>>(emptyMap())
    internal val finishedRepeatDaysByBlockId = MutableStateFlow<Map<String, String>>(emptyMap())
    val visibleRepeatDaysByBlockId: StateFlow<Map<String, String>> = combine(
        unfinishedRepeatDaysByBlockId, finishedRepeatDaysByBlockId, _isShowingCompleted,
    ) { unfinished, finished, isShowing ->
        visibleRepeatDaysByBlockId(unfinished, finished, isShowing)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

    /** Where each block lives, from the database plus blocks created in this session. */
    internal val blockSourceMap: MutableMap<String, BlockLocation> = ConcurrentHashMap()
    /**
     * Holds locations of blocks created in this session, such as by insertNewReminder. An id is
     * dropped here when its block is deleted.
     */
    internal val sessionBlockCache: MutableMap<String, BlockLocation> = ConcurrentHashMap()
    internal val _blockLocations = MutableStateFlow<Map<String, BlockLocation>>(emptyMap())
    val blockLocations: StateFlow<Map<String, BlockLocation>> = _blockLocations.asStateFlow()

    /**
     * Both maps hold the wall-clock millis of each block's latest local toggle or edit. They are
     * concurrent maps because UI calls and launched coroutines both write them.
     */
    internal val localToggleTimestamps: MutableMap<String, Long> = ConcurrentHashMap()
    internal val localEditTimestamps: MutableMap<String, Long> = ConcurrentHashMap()
    /**
     * Ids whose typed text is still waiting for its debounced save. updateBlockText and
     * handleEnter remove an id once their save coroutine finishes.
     */
    internal val dirtyBlocks: MutableSet<String> = ConcurrentHashMap.newKeySet()

    internal val _focusRequest = MutableStateFlow<FocusRequest?>(null)
    val focusRequest: StateFlow<FocusRequest?> = _focusRequest.asStateFlow()
    private val _selectedBlockIds = MutableStateFlow<Set<String>>(emptySet())
    val selectedBlockIds: StateFlow<Set<String>> = _selectedBlockIds.asStateFlow()

    val allLinkableNotes: Flow<List<NoteMetadataEntity>> = repository.getAllNotes()

    /** The regular notes holding tasks; daily notes are headed by their date instead. */
    private val notesHoldingTasks: Flow<List<NoteMetadataEntity>> = BlockLocationNoteIdsFlow(_blockLocations)
        .distinctUntilChanged()
        .transformLatest<List<String>, List<NoteMetadataEntity>> { noteIds -> with(ObserveNotesByIdsTransform(this@TasksViewModel)) { transform(noteIds) } }
        .catch { NotesHoldingTasksErrorHandler()(this, it) }
    /**
     * notesHoldingTasks re-observes notes only when the list of note ids actually changes.
     * distinctUntilChanged drops repeats, and transformLatest cancels the previous observation.
     */
    val noteTitlesById: StateFlow<Map<String, String>> = notesHoldingTasks.noteTitlesById()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())
    /**
     * Recomputed whenever either the notes holding tasks or the spaces emit.
     */
    val noteHeadingsById: StateFlow<Map<String, String>> =
        combine(notesHoldingTasks, spaceRepository.observeSpaces()) { notes, spaces -> NoteHeadingsCombiner()(notes, spaces) }
            .catch { NoteHeadingsErrorHandler()(this, it) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

    /**
     * The running database collection, kept so loadAllTasks can tell whether one is already
     * active.
     */
    private var loadJob: Job? = null

    /** Starts following every task in the database; later calls keep the running collection. */
    fun loadAllTasks() {
        // Only an active job blocks a restart, so a call after the job has finished or been
        // cancelled starts a fresh collection.
        if (loadJob?.isActive == true) return
        val collector = LoadAllTasksCollector(this)
        // The collector is built once and reused for every emission of the task flow.
        loadJob = viewModelScope.launch { repository.getAllTasksFlow().collect { collector(it) } }
    }

    /** The day each repeating task comes up next (or last came up), by block id. */
    internal fun repeatDaysByBlockId(tasks: List<CalendarTaskEntity>): Map<String, String> {
        // Today is taken in the device's current time zone on each call, so results can shift
        // across midnight.
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        return tasks.mapNotNull { task ->
            val rule = task.toRecurrenceRule() ?: return@mapNotNull null
            // Tasks with no recurrence rule, no shown-on date or a date that fails to parse are
            // left out, not reported as errors.
            val anchor = task.shownOnDateString()?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: return@mapNotNull null
            // The predicate passed here always returns false. If two tasks share a blockId, toMap
            // keeps the later one.
            RecurrenceEngine.nextOrLastOccurrence(rule, anchor, today) { false }?.let { task.blockId to it.toString() }
        }.toMap()
    }

    fun toggleCompletedView() {
        _isShowingCompleted.update { !it }
        // Selected ids belong to the list being hidden, so they are dropped on every switch.
        clearSelection()
    }

    fun clearSelection() {
        _selectedBlockIds.value = emptySet()
    }

    fun toggleSelection(blockId: String) {
        _selectedBlockIds.update { if (blockId in it) it - blockId else it + blockId }
    }

    fun selectAllBlocks() {
        // Only the list now showing is selected, never the hidden one.
        _selectedBlockIds.value = visibleBlocks.value.map { it.id }.toSet()
    }

    /** Removes the selected tasks from the lists and marks them deleted in their notes. */
    fun deleteSelectedBlocks() {
        // The ids are captured before the selection is cleared, so clearing does not empty the
        // loop.
        val ids = _selectedBlockIds.value
        clearSelection()
        ids.forEach { id ->
            val loc = blockSourceMap[id] ?: return@forEach
            // Refs carry the index and block out of the update lambda. When the id is not in the
            // active list, the index is -1 and the block is null.
            val removedBlock = Ref.ObjectRef<NoteBlock?>()
            val removedIndex = Ref.IntRef()
            _activeBlocks.update { list ->
                removedIndex.element = list.indexOfFirst { it.id == id }
                removedBlock.element = list.getOrNull(removedIndex.element)
                list.filterNot { it.id == id }
            }
            // Removal from the completed list records nothing, so a completed block reaches the
            // action with a null removedBlock.
            _completedBlocks.update { list -> list.filterNot { it.id == id } }
            sessionBlockCache.remove(id)
            // One coroutine is launched per deleted id, with the location captured before removal.
            viewModelScope.launch { HandleBackspaceOnEmptyAction(removedBlock, this@TasksViewModel, id, loc, removedIndex).run() }
        }
    }

    private var focusedBlockId: String? = null
    private val textSaveJobs: MutableMap<String, Job> = ConcurrentHashMap()

    fun setFocusedBlock(id: String) {
        focusedBlockId = id
    }

    fun clearFocusRequest() {
        _focusRequest.value = null
    }

    /** Shows the edited text at once and saves it into the task's note once typing pauses. */
    fun updateBlockText(blockId: String, text: String) {
        // Without a known location the keystroke is ignored, even on screen.
        val loc = blockSourceMap[blockId] ?: return
        localEditTimestamps[blockId] = System.currentTimeMillis()
        // Marked dirty until its debounced save finishes.
        dirtyBlocks.add(blockId)
        // updateBlockInList casts the matching block to CheckboxBlock, so the id must belong to a
        // checkbox block.
        _activeBlocks.update { updateBlockInList(it, blockId) { block -> block.copy(text = text) } }
        _completedBlocks.update { list -> list.map { if (it.id == blockId && it is CheckboxBlock) it.copy(text = text) else it } }
        // Debounce: each keystroke cancels the pending save. Typing "a", "ab", "abc" within 400 ms
        // saves only "abc".
        textSaveJobs[blockId]?.cancel()
        textSaveJobs[blockId] = viewModelScope.launch {
            delay(400)
            SyncCoordinator.mutex.withLock {
                // Span ends are clipped to the new text length, and empty spans are dropped. With
                // text of length 3, span 2..5 becomes 2..3, and span 4..6 becomes 4..3 and is
                // removed.
                val transform = { block: CheckboxBlock ->
                    val spans = block.inlineSpans.mapNotNull { it.copy(end = it.end.coerceAtMost(text.length)).takeIf { span -> span.start < span.end } }
                    block.copy(text = text, inlineSpans = spans, updatedAt = System.currentTimeMillis())
                }
                // Daily notes are read and saved by their note id, while regular notes also get a
                // fresh updatedAt on their metadata.
                if (loc.isDaily) {
                    val content = repository.getDailyNote(loc.noteId) ?: return@withLock
                    val newContent = NoteContent(blocks = updateBlockInList(content.blocks, blockId, transform))
                    repository.saveDailyNote(loc.noteId, newContent)
                    // The save happens even when daily metadata is missing; only indexing is
                    // skipped.
                    repository.getDailyNoteMetadata(loc.noteId)?.let { repository.indexDailyNote(loc.noteId, newContent, it) }
                } else {
                    val meta = repository.getNoteById(loc.noteId) ?: return@withLock
                    val content = repository.getNoteContent(loc.noteId) ?: return@withLock
                    val newMeta = meta.copy(updatedAt = System.currentTimeMillis())
                    val newContent = NoteContent(blocks = updateBlockInList(content.blocks, blockId, transform))
                    repository.saveNote(newMeta, newContent)
                    repository.indexNote(newMeta, newContent)
                }
            }
            // If a newer keystroke cancels this job during the delay, these lines do not run, and
            // the newer job clears the dirty flag instead.
            localEditTimestamps[blockId] = System.currentTimeMillis()
            dirtyBlocks.remove(blockId)
        }
    }

    /** Enter splits a task: [before] stays, [after] becomes a new task below it, saved in the inbox. */
    fun handleEnter(blockId: String, before: String, after: String) {
        val loc = blockSourceMap[blockId] ?: return
        // The pending save would otherwise write the whole pre-split text after the split.
        textSaveJobs.remove(blockId)?.cancel()
        val newBlock = CheckboxBlock(UUID.randomUUID().toString(), after)
        localEditTimestamps[blockId] = System.currentTimeMillis()
        _activeBlocks.update { list ->
            val index = list.indexOfFirst { it.id == blockId }
            val updated = updateBlockInList(list, blockId) { it.copy(text = before) }
            // The new block goes right after the split block. If the split block is not in the
            // active list, index is -1 and the new block goes to the top.
            updated.toMutableList().apply { add(if (index == -1) 0 else index + 1, newBlock) }
        }
        viewModelScope.launch {
            handleEnterBlock(loc, newBlock.id, before, newBlock, blockId, after)
            // Runs only after handleEnterBlock returns, so the flag covers the whole save.
            dirtyBlocks.remove(blockId)
        }
    }

    /** Backspace in an empty task removes it and puts the caret at the end of the task above. */
    fun handleBackspaceOnEmpty(blockId: String): TextCaret? {
        val visible = visibleBlocks.value
        // Read before deletion. With visible [a, b, c], backspace on b gives a. On the first block
        // or an absent one, the index becomes -1 or -2, and getOrNull returns null.
        val previous = visible.getOrNull(visible.indexOfFirst { it.id == blockId } - 1)
        // Replaces any existing selection, so only this block is deleted.
        _selectedBlockIds.value = setOf(blockId)
        deleteSelectedBlocks()
        // The block is still deleted when nothing checkbox-like precedes it; only the caret move
        // is skipped.
        val text = (previous as? CheckboxBlock)?.text ?: return null
        _focusRequest.value = FocusRequest(previous.id, placeCursorAtEnd = true)
        return TextCaret(BlockTextPosition(previous.id, text.length), text)
    }

    /** Creates an empty note titled [title] beside the focused task's note and returns its id. */
    fun createLinkedNote(title: String): String {
        val id = UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        val metadata = NoteMetadataEntity(noteId = id, title = title, createdAt = now, updatedAt = now)
        // Null when no block has been focused or the focused block's location is unknown.
        val location = focusedBlockId?.let { blockSourceMap[it] }
        viewModelScope.launch { createLinkedNote(location, metadata) }
        // The id is returned before the note is saved in the launched coroutine.
        return id
    }

    /**
     * A null id returns null without touching the repository.
     */
    suspend fun getNoteMetadata(noteId: String?): NoteMetadataEntity? = noteId?.let { repository.getNoteById(it) }

    /** The account's task inbox and its content; a new, unsaved inbox when there is none yet. */
    internal suspend fun getOrCreateInbox(): Pair<NoteMetadataEntity, NoteContent> {
        val meta = repository.getNoteById(INBOX_NOTE_ID)
        val content = meta?.let { repository.getNoteContent(INBOX_NOTE_ID) }
        // Both metadata and content must exist. Metadata without content also yields a brand-new
        // inbox with a new createdAt.
        if (meta != null && content != null) return meta to content
        val now = System.currentTimeMillis()
        return NoteMetadataEntity(noteId = INBOX_NOTE_ID, title = "Inbox", createdAt = now, updatedAt = now) to NoteContent(blocks = emptyList())
    }

    /** Puts a new empty task at the top of the list, saved into the inbox, and focuses it. */
    fun insertNewReminder() {
        val newBlock = CheckboxBlock(UUID.randomUUID().toString())
        val inboxLoc = BlockLocation(INBOX_NOTE_ID, false)
        // Registered before the block appears, so edits typed into it at once find a location.
        blockSourceMap[newBlock.id] = inboxLoc
        sessionBlockCache[newBlock.id] = inboxLoc
        // Publishes a snapshot copy; later changes to blockSourceMap are not seen until it is
        // reassigned.
        _blockLocations.value = blockSourceMap.toMap()
        localEditTimestamps[newBlock.id] = System.currentTimeMillis()
        // Switches to the active list so the new block is visible when focused.
        _isShowingCompleted.value = false
        _activeBlocks.update { listOf(newBlock) + it }
        _focusRequest.value = FocusRequest(newBlock.id)
        viewModelScope.launch {
            SyncCoordinator.mutex.withLock {
                val (inboxMeta, inboxContent) = getOrCreateInbox()
                val updatedMeta = inboxMeta.copy(updatedAt = System.currentTimeMillis())
                // The new block is prepended to the stored inbox, matching its place at the top of
                // the screen.
                val updatedContent = NoteContent(blocks = listOf(newBlock) + inboxContent.blocks)
                // The inbox is saved into the "account" space. This also stores a newly built
                // inbox for the first time.
                repository.saveNoteInSpace("account", updatedMeta, updatedContent)
                repository.indexNote(updatedMeta, updatedContent)
            }
        }
    }

    /** Checks or unchecks a task: it moves between the lists at once, then is saved into its note. */
    fun toggleCheckbox(blockId: String, isChecked: Boolean) {
        val loc = blockSourceMap[blockId] ?: return
        // checkedAt is set only when checking. Unchecking clears it to null.
        val timestamp = if (isChecked) System.currentTimeMillis() else null
        localToggleTimestamps[blockId] = System.currentTimeMillis()
        val from = if (isChecked) _activeBlocks else _completedBlocks
        val to = if (isChecked) _completedBlocks else _activeBlocks
        // Read before removal so the block can be moved and, if the save fails, restored.
        val movedBlock = from.value.firstOrNull { it.id == blockId }
        from.update { list -> list.filterNot { it.id == blockId } }
        (movedBlock as? CheckboxBlock)?.let { block ->
            to.update { listOf(block.copy(isChecked = isChecked, checkedAt = timestamp)) + it }
        }
        // Persistence runs even when the block was not in the source list. The revert then does
        // nothing because movedBlock is null.
        viewModelScope.launch { applyCheckboxToggle(movedBlock, isChecked, loc, blockId, timestamp) }
    }

    /**
     * Sets or clears a task's reminder: shown at once, then saved (into [targetDateString]'s daily
     * note when a daily task moves to another day) and scheduled.
     */
    fun updateReminder(
        blockId: String,
        timestamp: Long?,
        allDay: AllDaySpan?,
        recurrenceRule: RecurrenceRule?,
        targetDateString: String?,
    ) {
        val loc = blockSourceMap[blockId] ?: return
        // Captured before the change, so the old reminder time and the task text reach
        // updateReminderBody.
        val block = (_activeBlocks.value + _completedBlocks.value).firstOrNull { it.id == blockId } as? CheckboxBlock
        localEditTimestamps[blockId] = System.currentTimeMillis()
        val update = { list: List<NoteBlock> ->
            list.map { if (it.id == blockId && it is CheckboxBlock) it.copy(reminderTimestamp = timestamp, allDay = allDay) else it }
        }
        _activeBlocks.update(update)
        _completedBlocks.update(update)
        viewModelScope.launch {
            updateReminderBody(
                loc, targetDateString, blockId, timestamp, allDay, block?.text.orEmpty(), recurrenceRule, block?.reminderTimestamp,
            )
        }
    }

    /** [blocks] with the checkbox block [blockId] replaced by [transform] of it. */
    internal fun updateBlockInList(
        blocks: List<NoteBlock>,
        blockId: String,
        transform: (CheckboxBlock) -> NoteBlock,
    ): List<NoteBlock> = blocks.map { if (it.id == blockId) transform(it as CheckboxBlock) else it }

    // ── Persistence ────────────────────────────────────────────────────────
    private suspend fun applyCheckboxToggle(
        movedBlock: NoteBlock?,
        isChecked: Boolean,
        loc: BlockLocation,
        blockId: String,
        timestamp: Long?
    ) {
        // True once the note itself is written. Only a run that never writes it triggers the
        // revert below.
        var saved = false
        try {
            // The mutex serialises this read-modify-write with other holders, so concurrent saves
            // of one note cannot overwrite each other's changes.
            SyncCoordinator.mutex.withLock {
                if (loc.isDaily) {
                    // A missing note exits the lock with saved still false, which reverts the
                    // move.
                    val content = repository.getDailyNote(loc.noteId) ?: return@withLock
                    val newBlocks = updateBlockInList(content.blocks, blockId) {
                        it.copy(isChecked = isChecked, checkedAt = timestamp)
                    }
                    val newContent = NoteContent(blocks = newBlocks)
                    repository.saveDailyNote(loc.noteId, newContent)
                    // Set before indexing, so a failure while indexing does not undo a toggle that
                    // was already saved.
                    saved = true
                    val dailyMeta = repository.getDailyNoteMetadata(loc.noteId)
                        ?: return@withLock
                    repository.indexDailyNote(loc.noteId, newContent, dailyMeta)
                } else {
                    val meta = repository.getNoteById(loc.noteId) ?: return@withLock
                    val content = repository.getNoteContent(loc.noteId) ?: return@withLock
                    val newBlocks = updateBlockInList(content.blocks, blockId) {
                        it.copy(isChecked = isChecked, checkedAt = timestamp)
                    }
                    val newMeta = meta.copy(updatedAt = System.currentTimeMillis())
                    val newContent = NoteContent(blocks = newBlocks)
                    repository.saveNote(newMeta, newContent)
                    saved = true
                    repository.indexNote(newMeta, newContent)
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being treated as a failed
            // save.
            throw e
        } catch (e: Exception) {
            // Any other exception ends up in the revert when it happened before the save.
            e.printStackTrace()
            // fall through; reverts only if nothing was saved
        }

        // ── Revert optimistic update on failure ────────────────────────────────────
        if (!saved) {
            // The revert puts the block back at the front of its original list with its check
            // state reversed.
            val checkboxBlock = movedBlock as? CheckboxBlock ?: return
            if (isChecked) {
                // Was checked → move back to active (unchecked)
                _completedBlocks.update { list -> list.filterNot { it.id == blockId } }
                _activeBlocks.update { list ->
                    listOf(checkboxBlock.copy(isChecked = false, checkedAt = null)) + list
                }
            } else {
                // Was unchecked → move back to completed (checked)
                _activeBlocks.update { list -> list.filterNot { it.id == blockId } }
                // Re-checking gives the block a new checkedAt of now.
                _completedBlocks.update { list ->
                    listOf(checkboxBlock.copy(isChecked = true, checkedAt = System.currentTimeMillis())) + list
                }
            }
        }
    }

    private companion object {
        /**
         * Fixed note id shared by every task created with insertNewReminder, read and written by
         * getOrCreateInbox.
         */
        const val INBOX_NOTE_ID = "account-tasks-inbox"
    }
}
