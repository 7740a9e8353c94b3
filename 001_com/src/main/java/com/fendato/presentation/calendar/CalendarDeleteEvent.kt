/*
 * Deletes a calendar event from whichever store backs it, then clears its reminder. Recurring
 * events go through a scoped delete in the repository. A note-backed block or a daily-note block
 * is instead marked deleted in its block list and saved while SyncCoordinator.mutex is held. Each
 * path then emits its own SyncEventBus event. After that, the event's reminder is cancelled, and
 * recurring events have their upcoming reminders rescheduled.
 */
package com.fendato.presentation.calendar

import com.fendato.data.local.room.entity.TaskSource
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.RecurrenceEditScope
import com.fendato.domain.model.markDeleted
import com.fendato.domain.util.sync.SyncCoordinator
import com.fendato.domain.util.sync.SyncEventBus
import kotlinx.coroutines.sync.withLock

internal suspend fun CalendarViewModel.deleteEventBody(
    event: CalendarEvent,
    editScope: RecurrenceEditScope,
) {
    // Any exception is caught and printed, so the caller never sees a failure, and a failed delete
    // also skips the reminder cleanup.
    try {
        if (event.recurrenceRule != null) {
            repository.applyRecurrenceScopedDelete(
                eventId = event.blockId,
                selectedDateString = event.occurrenceDateString,
                editScope = editScope,
            )
            SyncEventBus.emitSyncCompleted(event.dateString)
        } else if (event.sourceType == TaskSource.NOTE) {
            // Holding the mutex across the read and the save keeps this read-modify-write from
            // interleaving with other code that holds the same mutex.
            SyncCoordinator.mutex.withLock {
                // withLock is inline, so this return exits deleteEventBody itself; the lock is
                // released, and no event is emitted.
                val metaFull = repository.getNoteById(event.noteId) ?: return
                val content = repository.getNoteContent(event.noteId) ?: return
                // The block is marked deleted rather than dropped from the list, and only the
                // block whose id equals event.blockId changes.
                val updatedBlocks =
                    content.blocks.map {
                        if (it.id == event.blockId) {
                            it.markDeleted()
                        } else {
                            it
                        }
                    }
                // updatedAt is set to the current time, while every other metadata field is copied
                // unchanged.
                val updatedMeta =
                    metaFull.copy(
                        updatedAt = System.currentTimeMillis(),
                    )
                repository.saveNote(
                    metadata = updatedMeta,
                    content =
                        NoteContent(
                            blocks = updatedBlocks,
                        ),
                )
            }
            // This completion event carries the note id, whereas the recurring branch passes the
            // date string.
            SyncEventBus.emitSyncCompleted(event.noteId)
        } else {
            SyncCoordinator.mutex.withLock {
                val content = repository.getDailyNote(event.dateString) ?: return
                val blocks = content.blocks
                val updatedBlocks =
                    blocks.map {
                        if (it.id == event.blockId) {
                            it.markDeleted()
                        } else {
                            it
                        }
                    }
                repository.saveDailyNote(
                    event.dateString,
                    NoteContent(
                        blocks = updatedBlocks,
                    ),
                )
            }
            SyncEventBus.emitBlockRemoved(
                blockId = event.blockId,
                dateString = event.dateString,
            )
        }
        // Runs only after a branch completes without an early return. The occurrences a scoped
        // delete leaves keep their reminder: it is scheduled again from the stored tasks.
        reminderScheduler.cancel(event.blockId)
        if (event.recurrenceRule != null) reminderRescheduler.rescheduleUpcomingReminders()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
