package com.fendato.presentation.calendar

import com.fendato.domain.util.time.FirstDayOfWeekPreference

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Decorator mapping the stored name to the first-day-of-week preference. */
class FirstDayFlow(private val upstream: Flow<String>) :
	Flow<FirstDayOfWeekPreference> {
	override suspend fun collect(collector: FlowCollector<FirstDayOfWeekPreference>) {
		// Upstream is a String flow, so the collector's cast holds, and lookup exceptions
		// propagate out of collect.
		upstream.collect(FirstDayCollector(collector))
	}
}
