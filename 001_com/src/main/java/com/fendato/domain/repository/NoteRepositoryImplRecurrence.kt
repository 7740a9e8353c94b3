package com.fendato.domain.repository

import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.CategoryEntity
import com.fendato.data.local.room.entity.TaskSource
import com.fendato.domain.model.AllDaySpan
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.model.RecurrenceEditScope
import com.fendato.domain.model.RecurrenceSeriesShift
import com.fendato.domain.model.markDeleted
import com.fendato.domain.sync.AutoSyncTrigger
import java.util.UUID
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.daysUntil
import kotlinx.datetime.minus
import kotlinx.datetime.plus

/**
 * Edits a repeating event: THIS_EVENT overrides one occurrence, THIS_AND_FOLLOWING_EVENTS ends the
 * series the day before [originalOccurrenceDate] and starts a new block from there, ALL_EVENTS
 * rewrites the series block (a following-edit on the first occurrence does the same).
 */
internal suspend fun NoteRepositoryImpl.applyRecurrenceScopedEditImpl(
    originalBlockId: String,
    originalOccurrenceDate: String,
    scope: RecurrenceEditScope,
    newTitle: String,
    newTimestamp: Long,
    newCategoryId: String?,
    newDurationMinutes: Int,
    newUrl: String?,
    newDescription: String?,
    newAllDay: AllDaySpan?,
    newPersonNoteIds: List<String>,
) {
    val task = calendarTaskDao.getTaskById(originalBlockId) ?: return
    val anchor = task.targetDate?.let(LocalDate::parse) ?: return
    val occurrence = LocalDate.parse(originalOccurrenceDate)
    val now = System.currentTimeMillis()
    if (scope == RecurrenceEditScope.THIS_EVENT) {
        val exception = calendarEventExceptionDao.getException(originalBlockId, originalOccurrenceDate)
            ?: CalendarEventExceptionEntity(blockId = originalBlockId, occurrenceDate = originalOccurrenceDate)
        calendarEventExceptionDao.upsert(
            exception.copy(
                overrideTimestamp = newTimestamp,
                overrideDurationMinutes = newDurationMinutes,
                overrideText = newTitle,
                overrideCategoryId = newCategoryId,
                overrideUrl = newUrl,
                overrideDescription = newDescription,
                overrideIsAllDay = newAllDay != null,
                overrideAllDayLengthInDays = newAllDay?.lengthInDays ?: 1,
                overrideIsAllDayReminderOn = newAllDay?.isReminderOn ?: true,
                overridePersonNoteIds = newPersonNoteIds.joinToString(","),
                updatedAt = now,
            )
        )
        AutoSyncTrigger.requestSync()
        return
    }
    fun CheckboxBlock.edited(timestamp: Long) = copy(
        text = newTitle,
        reminderTimestamp = timestamp,
        categoryId = newCategoryId,
        durationMinutes = newDurationMinutes,
        url = newUrl,
        description = newDescription,
        allDay = newAllDay,
        personNoteIds = newPersonNoteIds,
        updatedAt = now,
    )
    if (scope == RecurrenceEditScope.ALL_EVENTS || occurrence <= anchor) {
        // The series keeps its anchor date: the new time moves back by the occurrence's distance.
        val seriesTimestamp = newTimestamp - anchor.daysUntil(occurrence) * 86_400_000L
        replaceTaskBlock(task) { listOf(it.edited(seriesTimestamp)) }
        return
    }
    val newBlockId = UUID.randomUUID().toString()
    replaceTaskBlock(task) { block ->
        val rule = block.recurrenceRule ?: return@replaceTaskBlock listOf(block)
        val ended = rule.copy(untilDateString = occurrence.minus(1, DateTimeUnit.DAY).toString())
        val following = block.edited(newTimestamp).copy(id = newBlockId, isChecked = false, checkedAt = null)
        listOf(block.copy(recurrenceRule = ended, updatedAt = now), following)
    }
    // The edited occurrence's own overrides stay behind; later ones follow the new series.
    calendarEventExceptionDao.rekeyExceptionsFrom(
        originalBlockId, newBlockId, occurrence.plus(1, DateTimeUnit.DAY).toString(), now
    )
    AutoSyncTrigger.requestSync()
}

/**
 * Deletes from a repeating event: THIS_EVENT cancels one occurrence, THIS_AND_FOLLOWING_EVENTS ends
 * the series the day before [selectedDateString], ALL_EVENTS (or following from the first date)
 * deletes the block and its exceptions.
 */
internal suspend fun NoteRepositoryImpl.applyRecurrenceScopedDeleteImpl(
    eventId: String,
    selectedDateString: String,
    editScope: RecurrenceEditScope,
) {
    val task = calendarTaskDao.getTaskById(eventId) ?: return
    val anchor = task.targetDate?.let(LocalDate::parse) ?: return
    val selected = LocalDate.parse(selectedDateString)
    val now = System.currentTimeMillis()
    when {
        editScope == RecurrenceEditScope.THIS_EVENT -> {
            val exception = calendarEventExceptionDao.getException(eventId, selectedDateString)
                ?: CalendarEventExceptionEntity(blockId = eventId, occurrenceDate = selectedDateString)
            calendarEventExceptionDao.upsert(exception.copy(isCancelled = true, updatedAt = now))
        }
        editScope == RecurrenceEditScope.ALL_EVENTS || selected <= anchor -> {
            replaceTaskBlock(task) { listOf(it.markDeleted()) }
            calendarEventExceptionDao.deleteExceptionsForBlock(eventId)
        }
        else -> {
            val until = selected.minus(1, DateTimeUnit.DAY).toString()
            replaceTaskBlock(task) { block ->
                listOf(block.copy(recurrenceRule = block.recurrenceRule?.copy(untilDateString = until), updatedAt = now))
            }
            calendarEventExceptionDao.deleteExceptionsFrom(eventId, selectedDateString)
        }
    }
    AutoSyncTrigger.requestSync()
}

/**
 * Moves the exceptions of series [blockId] with [shift]: each to its occurrence's new date, an
 * overridden time by as many days. Removed rows do not sync, so each old date is first written
 * back unchanged; an exception left in place is written after the moved ones and wins a shared date.
 */
internal suspend fun NoteRepositoryImpl.shiftRecurringSeriesExceptionsImpl(blockId: String, shift: RecurrenceSeriesShift) {
    val now = System.currentTimeMillis()
    val exceptions = calendarEventExceptionDao.getExceptionsForBlock(blockId)
        .map { it to LocalDate.parse(it.occurrenceDate) }
        .sortedWith(ShiftedExceptionOrder(shift))
    exceptions.forEach { (exception, _) ->
        calendarEventExceptionDao.upsert(CalendarEventExceptionEntity(blockId, exception.occurrenceDate, updatedAt = now))
    }
    exceptions.forEach { (exception, date) ->
        val moved = shift.shiftedOccurrenceDate(date)
        calendarEventExceptionDao.upsert(
            exception.copy(
                occurrenceDate = moved.toString(),
                overrideTimestamp = exception.overrideTimestamp?.plus(date.daysUntil(moved) * 86_400_000L),
                updatedAt = now,
            )
        )
    }
}

/** Saves a calendar category in the account space, where every space reads categories. */
internal suspend fun NoteRepositoryImpl.saveCategoryImpl(categoryId: String, name: String, colorHex: String) {
    val now = System.currentTimeMillis()
    val existing = categoryDao.getCategoryById(categoryId)
    categoryDao.insertOrUpdateCategory(
        existing?.copy(name = name, colorHex = colorHex, updatedAt = now)
            ?: CategoryEntity(categoryId, name, colorHex, createdAt = now, updatedAt = now, spaceId = "account")
    )
    AutoSyncTrigger.requestSync()
}

/** Replaces the task block of [task] in the note or daily note that holds it with [edit]'s blocks. */
private suspend fun NoteRepositoryImpl.replaceTaskBlock(task: CalendarTaskEntity, edit: (CheckboxBlock) -> List<NoteBlock>) {
    val now = System.currentTimeMillis()
    fun List<NoteBlock>.edited() = flatMap { if (it is CheckboxBlock && it.id == task.blockId) edit(it) else listOf(it) }
    if (task.sourceType == TaskSource.DAILY) {
        val metadata = noteDao.getDailyNoteMetadata(task.spaceId, task.noteId) ?: return
        val content = getDailyNoteInSpace(task.spaceId, task.noteId) ?: return
        saveDailyNote(task.noteId, NoteContent(blocks = content.blocks.edited()), now, metadata)
    } else {
        val note = noteDao.getNoteById(task.noteId) ?: return
        val content = getNoteContent(task.noteId) ?: return
        saveNote(note.copy(updatedAt = now), NoteContent(blocks = content.blocks.edited()))
    }
}
