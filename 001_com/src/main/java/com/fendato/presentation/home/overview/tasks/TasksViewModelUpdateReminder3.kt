/*
 * Saves a new reminder time on a checkbox block, then schedules or cancels its notification. A
 * block in a daily note whose target date differs from its home note is moved: it is written into
 * the target date's note and marked deleted in the home note, all under one lock. Other daily
 * blocks, and blocks in regular notes, are updated in place under the same
 * `SyncCoordinator.mutex`. If persistence or scheduling throws, the in-memory active and completed
 * lists get back `previousTimestamp`.
 */
package com.fendato.presentation.home.overview.tasks

import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.RecurrenceRule
import com.fendato.domain.model.markDeleted
import com.fendato.domain.reminders.scheduleEventReminder
import com.fendato.domain.util.sync.SyncCoordinator
import com.fendato.domain.util.sync.SyncEventBus
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.notifications_daily_note
import fendato.shared.generated.resources.notifications_task_reminder
import fendato.shared.generated.resources.notifications_unfinished_task
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock
import org.jetbrains.compose.resources.getString

internal suspend fun TasksViewModel.updateReminderBody(
    loc: BlockLocation, targetDateString: String?, blockId: String,
    timestamp: Long?, allDay: AllDaySpan?, blockText: String,
    recurrenceRule: RecurrenceRule?, previousTimestamp: Long?,
) {
    try {
        var notifTitle = getString(Res.string.notifications_task_reminder)
        // The move runs only for daily blocks with a non-null target date that differs from the
        // home note's id; a null or equal date takes the in-place branch.
        if (loc.isDaily && targetDateString != null && targetDateString != loc.noteId) {
            // Read the home note and build the updated block (no mutex needed)
            val homeContent = repository.getDailyNote(loc.noteId)
            // If the home note is missing, or the block is absent or not a `CheckboxBlock`, a new
            // `CheckboxBlock(blockId)` is used instead.
            val homeBlock = (homeContent?.blocks?.find { it.id == blockId } as? CheckboxBlock) ?: CheckboxBlock(blockId)
            val updatedBlock = homeBlock.copy(
                reminderTimestamp = timestamp,
                allDay = allDay,
                updatedAt = System.currentTimeMillis()
            )

            // Cross-note move under one lock: write to the target note, then mark deleted in the home note
            SyncCoordinator.mutex.withLock {
                val targetContent = repository.getDailyNote(targetDateString)?.blocks ?: emptyList()
                // A block already in the target note is replaced where it stands; otherwise the
                // moved block is put first in the list.
                val newTargetBlocks = if (targetContent.any { it.id == blockId }) {
                    targetContent.map { if (it.id == blockId) updatedBlock else it }
                } else listOf(updatedBlock) + targetContent
                val updatedTargetContent = NoteContent(blocks = newTargetBlocks)
                repository.saveDailyNote(targetDateString, updatedTargetContent)
                val targetMetadata = repository.getDailyNoteMetadata(targetDateString)
                // The note is saved either way, but it is indexed only when its metadata exists.
                if (targetMetadata != null) repository.indexDailyNote(targetDateString, updatedTargetContent, targetMetadata)

                if (homeContent != null) {
                    // The home copy stays in the list, marked deleted, rather than being dropped.
                    val updatedHomeContent = NoteContent(blocks = homeContent.blocks.map { if (it.id == blockId) it.markDeleted() else it })
                    repository.saveDailyNote(loc.noteId, updatedHomeContent)
                    val homeMetadata = repository.getDailyNoteMetadata(loc.noteId)
                    if (homeMetadata != null) repository.indexDailyNote(loc.noteId, updatedHomeContent, homeMetadata)
                }
            }

            // Update in-memory source map and UI
            blockSourceMap[blockId] = loc.copy(noteId = targetDateString)
            _blockLocations.value = blockSourceMap.toMap()
            SyncEventBus.emitBlockMoved(blockId, loc.noteId, targetDateString)

            val title = repository.getDailyNoteMetadata(targetDateString)?.title
            // A blank or missing title falls back to the generic daily-note string.
            notifTitle = if (title.isNullOrBlank()) getString(Res.string.notifications_daily_note) else title
        } else if (loc.isDaily) {
            // The result is false when the daily note cannot be read, and the method then returns
            // without touching the scheduler.
            val didUpdate = SyncCoordinator.mutex.withLock {
                val content = repository.getDailyNote(loc.noteId) ?: return@withLock false
                // updateBlockInList's cast throws if the block is not a CheckboxBlock. The catch
                // below turns that into a rollback.
                val updatedBlocks = updateBlockInList(content.blocks, blockId) {
                    it.copy(reminderTimestamp = timestamp, allDay = allDay)
                }
                val updatedContent = NoteContent(blocks = updatedBlocks)
                repository.saveDailyNote(loc.noteId, updatedContent)
                val dailyMeta = repository.getDailyNoteMetadata(loc.noteId)
                if (dailyMeta != null) repository.indexDailyNote(loc.noteId, updatedContent, dailyMeta)
                return@withLock true
            }
            if (!didUpdate) return
            val title = repository.getDailyNoteMetadata(loc.noteId)?.title
            notifTitle = if (title.isNullOrBlank()) getString(Res.string.notifications_daily_note) else title
        } else {
            // Returns the metadata read before the `updatedAt` bump, or null if either the note or
            // its content is missing.
            val meta = SyncCoordinator.mutex.withLock {
                val meta = repository.getNoteById(loc.noteId) ?: return@withLock null
                val content = repository.getNoteContent(loc.noteId) ?: return@withLock null
                val updatedBlocks = updateBlockInList(content.blocks, blockId) {
                    it.copy(reminderTimestamp = timestamp, allDay = allDay)
                }
                val updatedMeta = meta.copy(updatedAt = System.currentTimeMillis())
                val updatedContent = NoteContent(blocks = updatedBlocks)
                repository.saveNote(updatedMeta, updatedContent)
                repository.indexNote(updatedMeta, updatedContent)
                return@withLock meta
            }
            if (meta == null) return
            // Unlike the daily branches, a blank note title falls back to the task-reminder
            // string.
            notifTitle = meta.title.ifBlank { getString(Res.string.notifications_task_reminder) }
        }

        // A null timestamp means the reminder was cleared, so any notification scheduled under
        // `blockId` is cancelled.
        if (timestamp == null) {
            reminderScheduler.cancel(blockId)
        } else {
            val title = notifTitle
            // Example: blank `blockText` gives the unfinished-task string as the event name, while
            // the note title stays the notification title.
            val blockTitle = blockText.ifBlank { getString(Res.string.notifications_unfinished_task) }
            scheduleEventReminder(
                scheduler = reminderScheduler,
                eventId = blockId,
                title = title,
                eventName = blockTitle,
                timestampMillis = timestamp,
                allDay = allDay,
                recurrenceRule = recurrenceRule
            )
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown before the general catch, so a cancelled coroutine does not
        // trigger the rollback below.
        throw e
    } catch (e: Exception) {
        // Repository writes already made before the failure are not undone here; only the
        // in-memory lists are restored.
        e.printStackTrace()
        // Only reminderTimestamp is restored, in both lists; allDay keeps its new value.
        _activeBlocks.update { list ->
            list.map {
                if (it.id == blockId && it is CheckboxBlock) {
                    it.copy(reminderTimestamp = previousTimestamp)
                } else it
            }
        }
        // The block may sit in either list depending on its completion state, so both are patched.
        _completedBlocks.update { list ->
            list.map {
                if (it.id == blockId && it is CheckboxBlock) {
                    it.copy(reminderTimestamp = previousTimestamp)
                } else it
            }
        }
    }
}
