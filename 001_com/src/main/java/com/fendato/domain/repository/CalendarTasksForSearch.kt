package com.fendato.domain.repository

import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.toRecurrenceRule
import com.fendato.domain.model.RecurrenceEngine
import kotlinx.datetime.LocalDate

/**
 * Get all calendar tasks for search purposes.
 * Non-recurring tasks are returned as they are; recurring tasks show their current occurrence
 * and are left out when they have no valid targetDate or no occurrence.
 */
internal fun calendarTasksForSearch(
    tasks: List<CalendarTaskEntity>,
    exceptions: List<CalendarEventExceptionEntity>,
    today: LocalDate,
    repository: NoteRepositoryImpl,
): List<CalendarTaskEntity> {
    // Keys pair blockId with the ISO date string, matching date.toString() below; if several
    // exceptions share a key, the last one in the list wins.
    val exceptionsByKey = exceptions.associateBy { it.blockId to it.occurrenceDate }
    val cancelledKeys = exceptions
        .filter { it.isCancelled }
        .map { it.blockId to it.occurrenceDate }
        .toSet()

    return tasks.flatMap { task ->
        val rule = task.toRecurrenceRule() ?: return@flatMap listOf(task)
        val anchorStr = task.targetDate ?: return@flatMap emptyList()
        // A missing or unparseable targetDate drops only this recurring task instead of failing
        // the whole search.
        val anchor = runCatching { LocalDate.parse(anchorStr) }.getOrNull() ?: return@flatMap emptyList()

        // The predicate marks occurrences that were cancelled for this task.
        val occurrence = RecurrenceEngine.nextOrLastOccurrence(
            rule,
            anchor,
            today,
        ) { date -> (task.blockId to date.toString()) in cancelledKeys } ?: return@flatMap emptyList()

        // occurrenceRow may return null, which drops the task, so each task yields zero or one
        // row.
        listOfNotNull(
            repository.occurrenceRow(
                task,
                anchor,
                occurrence,
                exceptionsByKey[task.blockId to occurrence.toString()],
            )
        )
    }
}
