/*
 * Rebuilds the set of scheduled reminders from the stored tasks. First it cancels the reminder of
 * every stored task that is missing from the live list. Then, for each live task, it works out the
 * next reminder time from the task's anchor day, time of day, recurrence rule and skipped
 * occurrences. A missing time, or one past the horizon, is cancelled; any other is scheduled with
 * a title taken from the task's note.
 */
package com.fendato.domain.reminders

import com.fendato.data.local.room.dao.CalendarEventExceptionDao
import com.fendato.data.local.room.dao.CalendarTaskDao
import com.fendato.data.local.room.dao.NoteDao
import com.fendato.data.local.room.entity.TaskSource
import com.fendato.data.local.room.entity.toAllDaySpan
import com.fendato.data.local.room.entity.toRecurrenceRule
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.notifications_daily_title
import fendato.shared.generated.resources.notifications_task_reminder
import fendato.shared.generated.resources.notifications_unfinished_task
import kotlin.time.Clock
import kotlin.time.Duration.Companion.days
import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import org.jetbrains.compose.resources.getString

/** Rescheduling horizon, in days. */
const val RESCHEDULE_HORIZON_DAYS = 60

/**
 * Schedules again, from the stored tasks, every reminder due within [RESCHEDULE_HORIZON_DAYS],
 * and cancels the rest: run at start, after an import and after a reminder was shown.
 */
class ReminderRescheduler(
    private val calendarTaskDao: CalendarTaskDao,
    private val calendarEventExceptionDao: CalendarEventExceptionDao,
    private val noteDao: NoteDao,
    private val reminderScheduler: ReminderScheduler,
    private val clock: Clock = Clock.System,
) {
    suspend fun rescheduleUpcomingReminders() {
        val now = clock.now().toEpochMilliseconds()
        // 60 days is 5,184,000,000 ms, so the horizon lies that far past now.
        val horizon = now + RESCHEDULE_HORIZON_DAYS.days.inWholeMilliseconds
        val zone = TimeZone.currentSystemDefault()
        val liveTasks = calendarTaskDao.getTasksOutsideTrashAcrossSpaces()
        // A set makes each membership check in the cancel pass cheap.
        val liveIds = liveTasks.mapTo(mutableSetOf()) { it.blockId }
        calendarTaskDao.getAllTasksAcrossSpaces()
            .filter { it.blockId !in liveIds }
            .forEach { reminderScheduler.cancel(it.blockId) }

        for (task in liveTasks) {
            val rule = task.toRecurrenceRule()
            val allDay = task.toAllDaySpan()
            // start is null when the task has no reminder timestamp, so a timed task without one
            // has no anchor.
            val start = task.reminderTimestamp?.let { Instant.fromEpochMilliseconds(it).toLocalDateTime(zone) }
            // A timed task's day is its reminder's day; an all-day task's is its target date.
            val anchor = if (allDay == null) start?.date else task.targetDate?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            // A checked one-off task gets no reminder, but a checked recurring task still gets its
            // next occurrence.
            val at = if (anchor == null || (task.isChecked && rule == null)) null else {
                val skipped = if (rule == null) emptySet() else {
                    // Only cancelled or checked occurrences are skipped; their occurrenceDate
                    // strings are compared with each candidate date's toString().
                    calendarEventExceptionDao.getExceptionsForBlock(task.blockId)
                        .filter { it.isCancelled || it.isChecked }
                        .mapTo(mutableSetOf()) { it.occurrenceDate }
                }
                nextReminderTime(anchor, reminderTimeOfDay(start?.time, allDay), rule, now, zone) { it.toString() in skipped }
            }
            // For example, a next time 61 days away is cancelled now rather than scheduled.
            if (at == null || at > horizon) {
                reminderScheduler.cancel(task.blockId)
                continue
            }
            // A daily note's tasks name their note by its date.
            val note = if (task.sourceType == TaskSource.DAILY) noteDao.getDailyNoteMetadata(task.spaceId, task.noteId) else noteDao.getNoteById(task.noteId)
            // A daily note's title carries its date; otherwise the note's title is used, or the
            // generic reminder title when the note is missing or its title is blank.
            val title = when {
                note?.isDaily == true -> getString(Res.string.notifications_daily_title, note.dateString.orEmpty())
                else -> note?.title?.ifBlank { null } ?: getString(Res.string.notifications_task_reminder)
            }
            // A task with blank text falls back to the generic unfinished-task text.
            val text = task.text.ifBlank { getString(Res.string.notifications_unfinished_task) }
            reminderScheduler.schedule(task.blockId, title, text, at)
        }
    }
}
