package com.fendato.presentation.daily

import androidx.lifecycle.viewModelScope

import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.movie.MovieTitleSource
import com.fendato.domain.people.PeopleRepository
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.reminders.scheduleEventReminder
import com.fendato.domain.repository.NoteRepository
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.media.WebImageFetcher
import com.fendato.domain.util.voice.AudioRecorder
import com.fendato.presentation.shared.editor.BaseEditorViewModel
import com.fendato.domain.util.sync.SyncCoordinator
import com.fendato.domain.util.sync.SyncEventBus

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.notifications_daily_title
import fendato.shared.generated.resources.notifications_unfinished_task

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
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
) : BaseEditorViewModel(
    repository, mediaStorageHelper, webImageFetcher, reminderScheduler, audioRecorder, appScope,
    deviceTableLayoutStore, movieTitleSource, peopleRepository,
) {
    /** The day being edited, as "yyyy-MM-dd"; null before the first day is opened. */
    var currentDateString: String? = null

    /** The day whose blocks [_blocks] holds once its load has finished. */
    val _loadedDateString = MutableStateFlow<String?>(null)

    /** Blocks of days shown but not edited, by date. */
    val _previewCache = MutableStateFlow<Map<String, List<NoteBlock>>>(emptyMap())

    override suspend fun performSave() {
        val date = _loadedDateString.value ?: return
        selectDateSave(date, _blocks.value)
    }

    /** The pinned and day blocks on disk, with [blocks] kept where they are newer or absent there. */
    suspend fun reconcileWithDisk(date: String, blocks: List<NoteBlock>): List<NoteBlock> {
        val disk = repository.getDailyNote("global_pinned")?.blocks.orEmpty() + repository.getDailyNote(date)?.blocks.orEmpty()
        val diskById = disk.associateBy { it.id }
        val ids = blocks.map { it.id }.toSet()
        return blocks.map { b -> diskById[b.id]?.takeIf { it.updatedAt > b.updatedAt } ?: b } + disk.filter { it.id !in ids }
    }

    /** Writes pinned blocks to "global_pinned" and the rest to [date], each only when it changed. */
    suspend fun saveDayUnlessNothingChanged(date: String, blocks: List<NoteBlock>) {
        val pinned = blocks.filter { it.isPinned }
        if (repository.getDailyNote("global_pinned")?.blocks.orEmpty() != pinned) {
            repository.saveDailyNote("global_pinned", NoteContent(blocks = pinned))
        }
        val unpinned = blocks.filter { !it.isPinned }
        if (repository.getDailyNote(date)?.blocks.orEmpty() != unpinned) {
            repository.saveDailyNote(date, NoteContent(blocks = unpinned))
        }
    }

    private fun updateReminder(
        blockId: String,
        homeDate: String,
        targetDate: String,
        block: CheckboxBlock,
        dueDate: Long?,
        allDay: AllDaySpan,
        updatedBlock: CheckboxBlock,
        originalHomeState: List<NoteBlock>
    ) {
        viewModelScope.launch {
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
                // lock. If emitting or scheduling throws, the catch still puts the block back on
                // the home day.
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
                // Put the block back into the home day's in-memory state
                if (homeDate == currentDateString) {
                    // The block is added only if its id is absent, so a repeated failure never
                    // duplicates it.
                    if (_blocks.value.none { it.id == blockId }) {
                        _blocks.update { it + block }
                    }
                }
                // The preview cache changes only when the home day already has an entry.
                _previewCache.update { curr ->
                    val t = curr[homeDate] ?: return@update curr
                    if (t.none { it.id == blockId }) curr + (homeDate to t + block) else curr
                }
            }
        }
    }
}
