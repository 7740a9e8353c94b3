/*
 * Saves a created or edited calendar event by one of four paths. Scoped edits of a recurring
 * series go to the repository. Whole-series moves are shifted back onto the series start and saved
 * again. Note-sourced events update a checkbox block in their note. All other events are upserted
 * into a daily note. Note and daily-note writes run under SyncCoordinator's mutex, and afterwards
 * each path emits a SyncEventBus event and schedules reminders.
 */
package com.fendato.presentation.calendar

import com.fendato.data.local.room.entity.TaskSource
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.RecurrenceEditScope
import com.fendato.domain.model.RecurrenceRule
import com.fendato.domain.model.markDeleted
import com.fendato.domain.model.shiftRecurringSeries
import com.fendato.domain.reminders.scheduleEventReminder
import com.fendato.domain.util.sync.SyncCoordinator
import com.fendato.domain.util.sync.SyncEventBus
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.notifications_daily_title
import fendato.shared.generated.resources.notifications_task_reminder
import fendato.shared.generated.resources.notifications_unfinished_task
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.plus
import kotlin.time.Instant
import org.jetbrains.compose.resources.getString

/**
 * Any exception from any path is caught and printed, so the caller sees no failure and nothing is
 * rolled back.
 */
internal suspend fun CalendarViewModel.saveEventSuspend(
    url: String?,
    description: String?,
    original: CalendarEvent?,
    editScope: RecurrenceEditScope,
    name: String,
    timestamp: Long,
    categoryId: String?,
    durationMinutes: Int,
    allDay: AllDaySpan?,
    personNoteIds: List<String>,
    dateString: String,
    recurrenceRule: RecurrenceRule?
) {
    try {
        // Blank or whitespace-only URL and description become null, so normalizeEventUrl is only
        // called on non-empty text.
        val normalizedUrl = url?.trim()?.takeIf { it.isNotEmpty() }?.let { normalizeEventUrl(it) }
        val normalizedDescription = description?.trim()?.takeIf { it.isNotEmpty() }
        // Only recurring originals edited with a scope other than ALL_EVENTS take this path; the
        // repository applies the edit itself and no blocks are written here.
        if (original?.recurrenceRule != null && editScope != RecurrenceEditScope.ALL_EVENTS) {
            repository.applyRecurrenceScopedEdit(
                originalBlockId = original.blockId,
                originalOccurrenceDate = original.occurrenceDateString,
                scope = editScope,
                newTitle = name,
                newTimestamp = timestamp,
                newCategoryId = categoryId,
                newDurationMinutes = durationMinutes,
                newUrl = normalizedUrl,
                newDescription = normalizedDescription,
                newAllDay = allDay,
                newPersonNoteIds = personNoteIds
            )
            SyncEventBus.emitSyncCompleted(original.dateString)
            // A following-edit starts a new series under a new block id: it gets its reminders here.
            reminderRescheduler.rescheduleUpcomingReminders()
            return
        }
        // ALL_EVENTS edits of a recurring event reach here. The series start is the target date of
        // the first task sharing the block id; if none is found, the event falls through to an
        // ordinary save.
        if (original?.recurrenceRule != null) {
            val seriesStartDate = repository.getAllTasksFlow()
                .first()
                .firstOrNull { it.blockId == original.blockId }
                ?.targetDate
            // Editing a later occurrence, or moving the whole series: shift the edit back onto the
            // series start date, which moves with the series (its rule and exceptions too)
            if (seriesStartDate != null && (seriesStartDate != original.dateString || dateString != seriesStartDate)) {
                // The new rule is used when given, otherwise the stored one; the result's anchor
                // is the shifted series start and its rule is the shifted rule.
                val shift = shiftRecurringSeries(recurrenceRule ?: original.recurrenceRule, LocalDate.parse(seriesStartDate), LocalDate.parse(original.dateString), LocalDate.parse(dateString))
                // Exceptions are shifted before the series is saved again, so they stay on the
                // same occurrences relative to the new start.
                repository.shiftRecurringSeriesExceptions(original.blockId, shift)
                // The day offset from the chosen date back to the shifted series start. For example,
                // an occurrence on day 10 of a series starting on day 3, kept on day 10, gives -7,
                // so the chosen date and time both move back 7 days.
                val offsetDays = LocalDate.parse(dateString).daysUntil(shift.anchor)
                // Without its rule the re-saved first occurrence is saved as it is, not shifted again.
                val occurrenceToEdit = original.copy(
                    dateString = seriesStartDate,
                    occurrenceDateString = seriesStartDate,
                    recurrenceRule = null
                )
                // The timestamp moves by whole calendar days in the system time zone, keeping the
                // local clock time. The shifted rule is passed only when the caller supplied a
                // rule; otherwise the rule argument is null.
                saveEvent(
                    occurrenceToEdit,
                    shift.anchor.toString(),
                    Instant.fromEpochMilliseconds(timestamp)
                        .plus(offsetDays, DateTimeUnit.DAY, TimeZone.currentSystemDefault())
                        .toEpochMilliseconds(),
                    name,
                    categoryId,
                    durationMinutes,
                    url,
                    description,
                    allDay,
                    personNoteIds,
                    recurrenceRule?.let { shift.rule },
                    editScope
                )
                return
            }
        }
        // New events get a random UUID, which becomes both block id and reminder id.
        val blockId = original?.blockId ?: UUID.randomUUID().toString()
        val now = System.currentTimeMillis()
        // Note-sourced events live as checkbox blocks inside their own note, not in a daily note.
        if (original?.sourceType == TaskSource.NOTE) {
            // The generic reminder title stays if the note or its content is missing; otherwise
            // the note title is used unless blank.
            var title = getString(Res.string.notifications_task_reminder)
            SyncCoordinator.mutex.withLock {
                val entity = repository.getNoteById(original.noteId)
                if (entity != null) {
                    val currentContent = repository.getNoteContent(original.noteId)
                    if (currentContent != null) {
                        // If the id matches a block that is not a CheckboxBlock, a fresh one is
                        // built and still replaces that block below.
                        val baseBlock = currentContent.blocks.find { it.id == blockId } as? CheckboxBlock
                            ?: CheckboxBlock(id = blockId, updatedAt = now)
                        val updatedBlock = baseBlock.copy(
                            text = name,
                            reminderTimestamp = timestamp,
                            categoryId = categoryId,
                            durationMinutes = durationMinutes,
                            url = normalizedUrl,
                            description = normalizedDescription,
                            recurrenceRule = recurrenceRule,
                            allDay = allDay,
                            personNoteIds = personNoteIds,
                            updatedAt = now
                        )
                        // An existing block is replaced in place, keeping block order; a missing
                        // one is appended at the end.
                        val newBlocks = if (currentContent.blocks.any { it.id == blockId }) {
                            currentContent.blocks.map { block ->
                                if (block.id == blockId) updatedBlock else block
                            }
                        } else {
                            currentContent.blocks + updatedBlock
                        }
                        // The note's own updatedAt is bumped along with the block's.
                        repository.saveNote(entity.copy(updatedAt = now), NoteContent(blocks = newBlocks))
                        title = entity.title.ifBlank { getString(Res.string.notifications_task_reminder) }
                    }
                }
            }
            // The sync event and reminder below run even when the note was not found and nothing
            // was saved.
            SyncEventBus.emitSyncCompleted(original.noteId)
            scheduleEventReminder(
                scheduler = reminderScheduler,
                eventId = blockId,
                title = title,
                eventName = name.ifBlank { getString(Res.string.notifications_unfinished_task) },
                timestampMillis = timestamp,
                allDay = allDay,
                recurrenceRule = recurrenceRule
            )
            return
        }
        // The old day's blocks are read outside the lock only to carry over fields of the existing
        // block into the copy.
        val oldDayBlocks = if (original != null) {
            repository.getDailyNote(original.dateString)?.blocks.orEmpty()
        } else {
            emptyList()
        }
        // A new event, or one missing from its old day, starts from an empty CheckboxBlock.
        val baseBlock = oldDayBlocks.find { it.id == blockId } as? CheckboxBlock ?: CheckboxBlock(id = blockId, updatedAt = now)
        val updatedEvent = baseBlock.copy(
            text = name,
            categoryId = categoryId,
            durationMinutes = durationMinutes,
            url = normalizedUrl,
            description = normalizedDescription,
            recurrenceRule = recurrenceRule,
            reminderTimestamp = timestamp,
            allDay = allDay,
            personNoteIds = personNoteIds,
            updatedAt = now
        )
        // The lock spans the read, modify and save of both the target day and the old day, so
        // concurrent sync writes cannot interleave.
        SyncCoordinator.mutex.withLock {
            val targetDayBlocks = repository.getDailyNote(dateString)?.blocks.orEmpty()
            val newDayBlocks = if (targetDayBlocks.any { it.id == blockId }) {
                targetDayBlocks.map { if (it.id == blockId) updatedEvent else it }
            } else {
                // Unlike the note path, a new block goes to the top of the daily note.
                listOf(updatedEvent) + targetDayBlocks
            }
            repository.saveDailyNote(dateString, NoteContent(blocks = newDayBlocks))
            // A moved event's old copy is marked deleted rather than dropped, and the old day is
            // re-read inside the lock after the target save.
            if (original != null && original.dateString != dateString) {
                val cleanedOldDayBlocks = repository.getDailyNote(original.dateString)?.blocks.orEmpty().map { block ->
                    if (block.id == blockId) block.markDeleted() else block
                }
                repository.saveDailyNote(original.dateString, NoteContent(blocks = cleanedOldDayBlocks))
            }
        }
        // oldDateString is null when the date is unchanged, so listeners see a move only when the
        // day actually changed.
        SyncEventBus.emitBlockMoved(
            blockId,
            oldDateString = original?.dateString?.takeIf { it != dateString },
            newDateString = dateString
        )
        // Daily-note reminders carry the date string in their title instead of a note title.
        val title = getString(Res.string.notifications_daily_title, dateString)
        scheduleEventReminder(
            scheduler = reminderScheduler,
            eventId = blockId,
            title = title,
            eventName = name.ifBlank { getString(Res.string.notifications_unfinished_task) },
            timestampMillis = timestamp,
            allDay = allDay,
            recurrenceRule = recurrenceRule
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
