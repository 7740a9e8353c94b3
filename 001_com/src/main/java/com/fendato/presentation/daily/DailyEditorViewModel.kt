package com.fendato.presentation.daily

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.reminders.scheduleEventReminder
import com.fendato.domain.util.sync.SyncCoordinator
import com.fendato.domain.util.sync.SyncEventBus

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.notifications_daily_title
import fendato.shared.generated.resources.notifications_unfinished_task

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

import org.jetbrains.compose.resources.getString

class DailyEditorViewModel(
) : ViewModel() {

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
                reminderScheduler.scheduleEventReminder(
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
