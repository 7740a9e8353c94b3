/*
 * Forwards each stored mode name downstream as a calendar view mode.
 */
package com.fendato.presentation.calendar

import kotlinx.coroutines.flow.FlowCollector

/** The FlowCollector the ViewModeFlow decorator wraps. */
class ViewModeCollector<T>(
	private val downstream: FlowCollector<CalendarViewMode>,
	private val model: CalendarViewModel,
) : FlowCollector<T> {
	override suspend fun emit(value: T) {
		downstream.emit(value.toViewMode())
	}

	/**
	 * Unknown names and non-String values both become DAY, since runCatching catches either
	 * failure.
	 */
	private fun T.toViewMode(): CalendarViewMode =
		runCatching { CalendarViewMode.valueOf(this as String) }
			.getOrDefault(CalendarViewMode.DAY)
}
