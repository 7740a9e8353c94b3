package com.fendato.presentation.calendar

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Decorator mapping the stored mode name to a [CalendarViewMode]. */
class ViewModeFlow(private val upstream: Flow<String>, private val model: CalendarViewModel) :
	Flow<CalendarViewMode> {
	override suspend fun collect(collector: FlowCollector<CalendarViewMode>) {
		// Upstream is Flow<String>, so only unknown names, never the cast, lead to the DAY
		// fallback.
		upstream.collect(ViewModeCollector(collector, model))
	}
}
