package com.fendato.domain.reminders

import com.fendato.data.local.room.dao.CalendarTaskDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.entity.TaskSource

/**
 * Resolves which note/Space a block lives in.
 *
 * A block whose task or note can't be found, or whose note was trashed,
 * resolves to null.
 */
class ReminderTargetResolver(
    private val calendarTaskDao: CalendarTaskDao,
    private val noteDao: NoteDao,
) {
    suspend fun resolve(blockId: String): ReminderTarget? {
        // The block id is looked up as a calendar task id, and that task names the owning note.
        val task = calendarTaskDao.getTaskById(blockId) ?: return null
        // A daily note's tasks name their note by its date.
        val note = (if (task.sourceType == TaskSource.DAILY) noteDao.getDailyNoteMetadata(task.spaceId, task.noteId) else noteDao.getNoteById(task.noteId)) ?: return null
        // The lookup can return trashed notes, so they are excluded here.
        if (note.trashedAt != null) {
            return null
        }

        return ReminderTarget(
            spaceId = note.spaceId,
            noteId = note.noteId,
            isDaily = note.isDaily,
            dateString = note.dateString,
        )
    }
}
