/*
 * Adapts a first-day-of-week preference collector to accept raw stored values, converting each
 * before forwarding it.
 */
package com.fendato.presentation.calendar

import com.fendato.domain.util.time.FirstDayOfWeekPreference
import com.fendato.domain.util.time.firstDayOfWeekPreferenceNamed

import kotlinx.coroutines.flow.FlowCollector

/** The FlowCollector the FirstDayFlow decorator wraps. */
class FirstDayCollector<T>(
	private val downstream: FlowCollector<FirstDayOfWeekPreference>,
) : FlowCollector<T> {
	override suspend fun emit(value: T) {
		// Values must be Strings; any other type throws ClassCastException.
		downstream.emit(firstDayOfWeekPreferenceNamed(value as String))
	}
}
