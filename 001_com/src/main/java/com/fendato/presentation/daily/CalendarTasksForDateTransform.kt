package com.fendato.presentation.daily

import com.fendato.data.local.room.entity.CalendarTaskEntity
import com.fendato.domain.repository.NoteRepository
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class CalendarTasksForDateTransform(private val repository: NoteRepository) {
    suspend operator fun invoke(it: FlowCollector<List<CalendarTaskEntity>>, date: String) {
        // Wraps the repository query for this date in DateFilteringFlow with the same date string.
        val flow = DateFilteringFlow(
            source = repository.getCalendarTasksForDate(date),
            date = date
        )
        // Suspends until the wrapped flow completes, forwarding each list.
        it.emitAll(flow)
    }
}
