/*
 * Streams the calendar tasks for the month containing a given date by turning that date into a
 * year-month key and re-emitting every list the repository flow produces.
 */
package com.fendato.presentation.daily

import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.domain.repository.NoteRepository
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.datetime.LocalDate
import kotlinx.datetime.number

internal class CalendarTasksForMonthTransform(private val repository: NoteRepository) {
    suspend operator fun invoke(it: FlowCollector<List<CalendarTaskEntity>>, date: LocalDate) {
        // The day is dropped and only the month is zero-padded, so 5 March 2024 gives "2024-03".
        val monthKey = "${date.year}-${date.month.number.toString().padStart(2, '0')}"
        it.emitAll(repository.getCalendarTasksForMonth(monthKey))
    }
}
