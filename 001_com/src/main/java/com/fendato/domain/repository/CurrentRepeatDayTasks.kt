/*
 * Reduces a task list so that each recurring task is represented by at most two of its expanded
 * occurrences. The note repository expands the repeats, starting from the task's own start date
 * and ending at a horizon a year ahead.
 */
package com.fendato.domain.repository

import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.data.local.room.entity.toRecurrenceRule
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus

/**
     * For recurring tasks, keep the first unchecked repeat day and the
     * last checked repeat day; other tasks are kept as they are.
     */
    internal class CurrentRepeatDayTasks(
        private val today: LocalDate,
        private val noteRepository: NoteRepositoryImpl
    ) {
        suspend operator fun invoke(
            tasks: List<CalendarTaskEntity>,
            exceptions: List<CalendarEventExceptionEntity>
        ): List<CalendarTaskEntity> {
            // The search horizon is 366 days after today, fixed for every task whatever its start
            // date.
            val lastSearchedDay = today.plus(366, DateTimeUnit.DAY)
            return tasks.flatMap { task ->
                val firstDay = task.targetDate?.let { value -> runCatching { LocalDate.parse(value) }.getOrNull() }
                // A task with no recurrence rule, or with a target date that is missing or fails
                // to parse, is returned unchanged as a single-element list.
                if (task.toRecurrenceRule() == null || firstDay == null) return@flatMap listOf(task)

                noteRepository.expandOccurrences(
                    tasks = listOf(task),
                    exceptions = exceptions,
                    fromDate = firstDay,
                    toDate = maxOf(firstDay, lastSearchedDay)
                ).sortedBy { it.targetDate }
                    .let { days ->
                        listOfNotNull(days.firstOrNull { !it.isChecked }, days.lastOrNull { it.isChecked })
                    }
            }
        }
    }
