package com.fendato.presentation.daily

import androidx.lifecycle.viewModelScope

import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.RecurrenceEditScope
import com.fendato.domain.movie.MovieTitleSource
import com.fendato.domain.people.PeopleRepository
import com.fendato.domain.reminders.ReminderRescheduler
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.reminders.scheduleEventReminder
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.media.WebImageFetcher
import com.fendato.domain.util.voice.AudioRecorder
import com.fendato.presentation.shared.editor.BaseEditorViewModel
import com.fendato.presentation.shared.editor.ConfirmRecurringDeletionAction
import com.fendato.presentation.shared.editor.PendingRecurringDeletion
import com.fendato.presentation.shared.editor.RecurringDeletionTarget
import com.fendato.domain.util.sync.SyncCoordinator
import com.fendato.domain.util.sync.SyncEventBus

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.notifications_daily_title
import fendato.shared.generated.resources.notifications_unfinished_task

import java.util.concurrent.CancellationException

import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.personNoteIdList
import com.fendato.data.local.room.entity.toAllDaySpan
import com.fendato.data.local.room.entity.toRecurrenceRule
import com.fendato.domain.model.TextBlock
import com.fendato.domain.model.markDeleted
import com.fendato.domain.util.sync.NoteSyncEvent
import java.util.UUID
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.todayIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

import org.jetbrains.compose.resources.getString

/**
 * The editor of the daily notes: one day's blocks at a time (the day's own blocks plus the pinned
 * ones kept in "global_pinned"), previews of other days, and blocks moved between days.
 */
class DailyEditorViewModel(
    repository: NoteRepository,
    mediaStorageHelper: MediaStorageHelper,
    webImageFetcher: WebImageFetcher,
    reminderScheduler: ReminderScheduler,
    audioRecorder: AudioRecorder,
    appScope: CoroutineScope,
    deviceTableLayoutStore: DeviceTableLayoutStore,
    movieTitleSource: MovieTitleSource,
    peopleRepository: PeopleRepository,
    private val reminderRescheduler: ReminderRescheduler,
) : BaseEditorViewModel(
    repository, mediaStorageHelper, webImageFetcher, reminderScheduler, audioRecorder, appScope,
    deviceTableLayoutStore, movieTitleSource, peopleRepository,
) {
    /** The day being edited, as "yyyy-MM-dd"; null before the first day is opened. */
    var currentDateString: String? = null

    /** The day whose blocks [_blocks] holds once its load has finished. */
    val _loadedDateString = MutableStateFlow<String?>(null)
    val loadedDateString: StateFlow<String?> = _loadedDateString.asStateFlow()

    /** Blocks of days shown but not edited, by date. */
    val _previewCache = MutableStateFlow<Map<String, List<NoteBlock>>>(emptyMap())
    val previewCache: StateFlow<Map<String, List<NoteBlock>>> = _previewCache.asStateFlow()

    private val _selectedDate = MutableStateFlow(Clock.System.todayIn(TimeZone.currentSystemDefault()))
    val selectedDate: StateFlow<LocalDate> = _selectedDate.asStateFlow()

    /** The blocks shown for the loaded day: deleted ones left out. */
    val visibleBlocks: StateFlow<List<NoteBlock>> = _blocks.map { list -> list.filterNot { it.isDeleted } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /** The occurrence date of each virtual block: a moved occurrence's differs from the selected day. */
    private var virtualOccurrenceDates = emptyMap<String, String?>()

    /**
     * Tasks of other notes and days that fall on the selected day, recurring occurrences among
     * them, shown as checkboxes that are not part of the day's note, by reminder time.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val virtualBlocks: StateFlow<List<CheckboxBlock>> = _selectedDate
        .flatMapLatest { date ->
            val rows = DateFilteringFlow(repository.getCalendarTasksForDate(date.toString()), date.toString())
            VirtualCheckboxFlow(rows.onEach { shown -> virtualOccurrenceDates = shown.associate { it.blockId to it.targetDate } }, this)
        }
        .map { it.sortedWith(DailyEditorViewModelOrderForDisplayComparator()) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    init {
        viewModelScope.launch { SyncEventBus.events.collect(NoteSyncEventCollector(this@DailyEditorViewModel, repository)) }
    }

    override suspend fun performSave() {
        val date = _loadedDateString.value ?: return
        saveDailyBlocks(date, _blocks.value)
    }

    /** Saves the day being edited and opens [date]. */
    fun selectDate(date: LocalDate) {
        _selectedDate.value = date
        if (date.toString() == _loadedDateString.value) return
        val wasLoaded = _loadedDateString.value != null
        val dateToSave = _loadedDateString.value
        val blocksToSave = _blocks.value
        autosaveJob?.cancel()
        viewModelScope.launch { SelectDateSave(wasLoaded, dateToSave, this@DailyEditorViewModel, date, blocksToSave)() }
    }

    /** Opens [date] with the caret at the end of its block [blockId], once the day has loaded. */
    fun openTimelineBlock(date: LocalDate, blockId: String) {
        selectDate(date)
        viewModelScope.launch { if (isDayReady(date.toString())) focus(blockId, atEnd = true) }
    }

    /** Loads [dateStr]'s blocks, the pinned ones first, into the editor. */
    suspend fun loadDailyNote(dateStr: String) {
        val pinned = loadPinnedContentRaw(repository)?.blocks.orEmpty().filterNot { it.isDeleted }
        val day = loadDailyNote(repository, dateStr)?.blocks.orEmpty().filterNot { it.isDeleted }
        val blocks = recalculateNumberedLists(ensureTrailingEmptyBlock(pinned + day, dateStr))
        if (dateStr != currentDateString) forgetUndoHistory()
        currentDateString = dateStr
        _blocks.value = blocks
        cachePreviewBlocks(dateStr, blocks)
        _loadedDateString.value = dateStr
    }

    suspend fun saveDailyBlocks(dateStr: String, blocks: List<NoteBlock>) = selectDateSave(dateStr, blocks)

    /** The pinned and day blocks on disk, with [blocks] kept where they are newer or absent there. */
    suspend fun reconcileWithDisk(date: String, blocks: List<NoteBlock>): List<NoteBlock> {
        val disk = repository.getDailyNote("global_pinned")?.blocks.orEmpty() + repository.getDailyNote(date)?.blocks.orEmpty()
        val diskById = disk.associateBy { it.id }
        val ids = blocks.map { it.id }.toSet()
        return blocks.map { b -> diskById[b.id]?.takeIf { it.updatedAt > b.updatedAt } ?: b } + disk.filter { it.id !in ids }
    }

    /**
     * Writes pinned blocks to "global_pinned" and the rest to [date], each only when it changed;
     * a day only looked at (no note yet, nothing written) gets no note.
     */
    suspend fun saveDayUnlessNothingChanged(date: String, blocks: List<NoteBlock>) {
        val pinned = blocks.filter { it.isPinned }
        if (repository.getDailyNote("global_pinned")?.blocks.orEmpty() != pinned) {
            repository.saveDailyNote("global_pinned", NoteContent(blocks = pinned))
        }
        val unpinned = blocks.filter { !it.isPinned }
        val stored = repository.getDailyNote(date)?.blocks
        if (stored.orEmpty() != unpinned && !(stored == null && isNoteActuallyEmpty(unpinned))) {
            repository.saveDailyNote(date, NoteContent(blocks = unpinned))
        }
    }

    /** True when the note holds nothing but blank text blocks. */
    fun isNoteActuallyEmpty(blocks: List<NoteBlock>): Boolean = blocks.all { it is TextBlock && it.text.isBlank() }

    /** [blocks] ending in an empty text block to type into; the one shown now keeps its id. */
    fun ensureTrailingEmptyBlock(blocks: List<NoteBlock>, date: String): List<NoteBlock> {
        val last = blocks.lastOrNull()
        if (last is TextBlock && last.text.isEmpty()) return blocks
        val ids = blocks.map { it.id }.toSet()
        val shown = _blocks.value.lastOrNull()?.takeIf { date == currentDateString && it is TextBlock && it.text.isEmpty() && it.id !in ids }
        return blocks + (shown ?: TextBlock(UUID.randomUUID().toString()))
    }

    fun cachePreviewBlocks(date: String, blocks: List<NoteBlock>) = _previewCache.update { it + (date to blocks) }

    /** Takes block [blockId] out of [date]'s shown blocks and out of the steps to undo and redo; storage is left as it is. */
    fun removeBlockLocally(blockId: String, date: String) {
        if (date == currentDateString) showBlocksChangedOutside(_blocks.value.filterNot { it.id == blockId })
        _previewCache.update { cache -> cache[date]?.let { cache + (date to it.filterNot { b -> b.id == blockId }) } ?: cache }
    }

    suspend fun moveBlockToCurrentDate(event: NoteSyncEvent.BlockMoved) = upsertMovedBlock(event)

    suspend fun moveBlockToPreviewDate(event: NoteSyncEvent.BlockMoved) = refreshMovedBlockPreview(event)

    /** Shows block [blockId] as stored in [date]'s note: replaced in place, or added above the trailing empty block. */
    suspend fun upsertBlockLocally(blockId: String, date: String) {
        val stored = repository.getDailyNote(date)?.blocks.orEmpty().firstOrNull { it.id == blockId && !it.isDeleted } ?: return
        if (date != currentDateString) return
        showBlocksChangedOutside(_blocks.value.let { list ->
            if (list.any { it.id == blockId }) list.map { if (it.id == blockId) stored else it }
            else {
                val at = if (list.lastOrNull().let { it is TextBlock && it.text.isEmpty() }) list.size - 1 else list.size
                recalculateNumberedLists(list.subList(0, at) + stored + list.subList(at, list.size))
            }
        })
        cachePreviewBlocks(date, _blocks.value)
    }

    /** Reads [date]'s pinned and day blocks from storage into the preview cache. */
    suspend fun refreshPreviewCacheEntry(date: String) {
        val pinned = repository.getDailyNote("global_pinned")?.blocks.orEmpty()
        val day = repository.getDailyNote(date)?.blocks.orEmpty()
        cachePreviewBlocks(date, recalculateNumberedLists((pinned + day).filterNot { it.isDeleted }))
    }

    suspend fun refreshPreviewForEntity(syncedEntityId: String) = refreshSyncedPreview(syncedEntityId)

    /** Fills the preview of [date] once, unless it is the day being edited. */
    suspend fun prefetchDateIfNeeded(date: String) {
        if (date == currentDateString || _previewCache.value.containsKey(date)) return
        refreshPreviewCacheEntry(date)
    }

    private val _timelineDays = MutableStateFlow<List<DailyTimelineDay>>(emptyList())

    /** The saved days with content, and [anchorDate] as loaded by [loadTimeline]. */
    internal val timelineDays: StateFlow<List<DailyTimelineDay>> = _timelineDays.asStateFlow()

    /** Loads the timeline around [anchorDate]; the day being edited shows its unsaved blocks. */
    fun loadTimeline(anchorDate: LocalDate) {
        viewModelScope.launch { _timelineDays.value = LoadTimelineDays(this@DailyEditorViewModel, anchorDate, currentDateString.orEmpty(), _blocks.value).invoke() }
    }

    fun clearTimeline() {
        _timelineDays.value = emptyList()
    }

    fun toVirtualCheckboxBlock(task: CalendarTaskEntity): CheckboxBlock = CheckboxBlock(
        id = task.blockId,
        text = task.text,
        isChecked = task.isChecked,
        reminderTimestamp = task.reminderTimestamp,
        allDay = task.toAllDaySpan(),
        recurrenceRule = task.toRecurrenceRule(),
        categoryId = task.categoryId,
        durationMinutes = task.durationMinutes,
        description = task.description,
        url = task.url,
        personNoteIds = task.personNoteIdList(),
    )

    /** A virtual occurrence is checked on its own date only; a block of the day as usual. */
    override fun toggleCheckbox(id: String, checked: Boolean) {
        val virtual = virtualBlocks.value.firstOrNull { it.id == id } ?: return super.toggleCheckbox(id, checked)
        val date = occurrenceDateOf(id)
        viewModelScope.launch { onVirtualOccurrenceToggled(virtual, id, date, checked) }
    }

    /** Text typed into a virtual occurrence changes that occurrence (or the task) where it is stored. */
    override fun updateBlockText(id: String, text: String) {
        val virtual = virtualBlocks.value.firstOrNull { it.id == id } ?: return super.updateBlockText(id, text)
        val date = occurrenceDateOf(id)
        viewModelScope.launch { onVirtualOccurrenceTextEdited(virtual, id, date, text) }
    }

    private val _pendingRecurringDeletion = MutableStateFlow<PendingRecurringDeletion?>(null)

    /** A recurring task waiting for the choice of which of its occurrences to delete. */
    val pendingRecurringDeletion: StateFlow<PendingRecurringDeletion?> = _pendingRecurringDeletion.asStateFlow()

    /** A recurring task asks which occurrences go (see [confirmRecurringDeletion]); any other block goes at once. */
    override fun deleteBlock(id: String) {
        val block = (_blocks.value + virtualBlocks.value).firstOrNull { it.id == id }
        if ((block as? CheckboxBlock)?.recurrenceRule == null) return super.deleteBlock(id)
        _pendingRecurringDeletion.value = PendingRecurringDeletion(listOf(RecurringDeletionTarget(id, occurrenceDateOf(id))))
    }

    /** The date of the occurrence that block [id] stands for on the selected day. */
    private fun occurrenceDateOf(id: String): String = virtualOccurrenceDates[id] ?: _selectedDate.value.toString()

    /**
     * Deletes the pending task's occurrences in [scope], then shows the day as stored. The task's
     * reminder is cancelled and scheduled again for the occurrences left.
     */
    fun confirmRecurringDeletion(scope: RecurrenceEditScope) {
        val pending = _pendingRecurringDeletion.value ?: return
        _pendingRecurringDeletion.value = null
        viewModelScope.launch {
            flushPendingSave()
            ConfirmRecurringDeletionAction(pending, this@DailyEditorViewModel, scope)(this)
            pending.recurringTargets.forEach { reminderScheduler.cancel(it.blockId) }
            reminderRescheduler.rescheduleUpcomingReminders()
            currentDateString?.let { loadDailyNote(it) }
        }
    }

    fun dismissRecurringDeletion() {
        _pendingRecurringDeletion.value = null
    }

    /**
     * Sets the reminder of task [id]. A reminder on another day moves the task into that day's
     * note; pinned tasks stay where they are.
     */
    fun updateReminder(id: String, timestamp: Long?, allDay: AllDaySpan?) {
        val homeDate = currentDateString ?: return
        val block = _blocks.value.firstOrNull { it.id == id } as? CheckboxBlock ?: return
        val updated = block.copy(reminderTimestamp = timestamp, allDay = allDay, updatedAt = System.currentTimeMillis())
        val targetDate = timestamp?.let { Instant.fromEpochMilliseconds(it).toLocalDateTime(TimeZone.currentSystemDefault()).date.toString() }
        if (targetDate == null || targetDate == homeDate || block.isPinned) {
            modifyBlocks { list -> mapBlockById(list, id) { updated } }
            scheduleAutosave()
            viewModelScope.launch {
                scheduleEventReminder(
                    reminderScheduler, id, getString(Res.string.notifications_daily_title, homeDate),
                    block.text.takeIf { it.isNotBlank() } ?: getString(Res.string.notifications_unfinished_task),
                    timestamp, allDay, block.recurrenceRule,
                )
            }
            return
        }
        val originalHomeState = _blocks.value.map { if (it.id == id) it.markDeleted() else it }
        modifyBlocks { list -> list.filterNot { it.id == id } }
        updateReminder(id, homeDate, targetDate, block, timestamp, allDay, updated, originalHomeState)
    }

    private fun updateReminder(
        blockId: String,
        homeDate: String,
        targetDate: String,
        block: CheckboxBlock,
        dueDate: Long?,
        allDay: AllDaySpan?,
        updatedBlock: CheckboxBlock,
        originalHomeState: List<NoteBlock>
    ) {
        viewModelScope.launch {
            var targetWritten = false
            try {
                SyncCoordinator.mutex.withLock {
                    // Write the updated block into the target day's note
                    val targetBlocks = repository.getDailyNote(targetDate)?.blocks ?: emptyList()
                    val newTargetBlocks = if (targetBlocks.any { it.id == blockId }) {
                        targetBlocks.map { if (it.id == blockId) updatedBlock else it }
                    } else {
                        // A block that is new to the target day goes first; an existing one is
                        // replaced where it sits.
                        listOf(updatedBlock) + targetBlocks
                    }
                    repository.saveDailyNote(targetDate, NoteContent(blocks = newTargetBlocks))
                    targetWritten = true

                    // Split the reconciled home state into pinned and day-specific notes
                    val reconciledHomeState = reconcileWithDisk(homeDate, originalHomeState)
                    val pinned = reconciledHomeState.filter { it.isPinned }
                    // Pinned blocks are saved to the shared "global_pinned" note, not to the home
                    // day.
                    repository.saveDailyNote("global_pinned", NoteContent(blocks = pinned))
                    val unpinned = reconciledHomeState.filter { !it.isPinned }
                    repository.saveDailyNote(homeDate, NoteContent(blocks = unpinned))
                }

                // This runs only after every save under the lock has finished, and outside the
                // lock. If emitting or scheduling throws, the block stays in the target day's note
                // and is not put back on the home day.
                SyncEventBus.emitBlockMoved(blockId, homeDate, targetDate)
                scheduleEventReminder(
                    reminderScheduler,
                    blockId,
                    getString(Res.string.notifications_daily_title, targetDate),
                    block.text.takeIf { it.isNotBlank() } ?: getString(Res.string.notifications_unfinished_task),
                    dueDate,
                    allDay,
                    block.recurrenceRule
                )

            } catch (ce: CancellationException) {
                // Cancellation is rethrown so the generic catch below never swallows it and the
                // coroutine still stops.
                throw ce
            } catch (e: Exception) {
                e.printStackTrace()
                // Once the target day holds the block, it is not put back on the home day
                if (targetWritten) return@launch
                // Put the block back into the home day's in-memory state
                if (homeDate == currentDateString) {
                    // The block is added only if its id is absent, so a repeated failure never
                    // duplicates it.
                    if (_blocks.value.none { it.id == blockId }) {
                        _blocks.update { it + block }
                    }
                }
                // The preview cache changes only when the home day already has an entry.
                _previewCache.update { cache ->
                    val homeBlocks = cache[homeDate] ?: return@update cache
                    if (homeBlocks.none { it.id == blockId }) cache + (homeDate to homeBlocks + block) else cache
                }
            }
        }
    }
}
