package com.fendato.domain.model

import kotlinx.datetime.DayOfWeek
import kotlinx.serialization.Serializable

/**
 * A small subset of iCalendar RRULE — enough for the recurring-task UX.
 *
 * @param frequency how often the task repeats
 * @param interval  repeat every N periods (e.g., DAILY with interval = 3)
 * @param daysOfWeek for WEEKLY: which weekdays the task occurs on
 * @param untilDateString optional end date (ISO YYYY-MM-DD); null = forever
 */
@Serializable
data class RecurrenceRule(
    val frequency: RecurrenceFrequency,
    val interval: Int = 1,
    val daysOfWeek: Set<DayOfWeek> = emptySet(),
    val untilDateString: String? = null,
)
