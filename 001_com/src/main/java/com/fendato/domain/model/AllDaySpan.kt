package com.fendato.domain.model

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus
import kotlinx.serialization.Serializable

const val DEFAULT_ALL_DAY_REMINDER_HOUR = 9

@Serializable
data class AllDaySpan(
    /** Inclusive whole-day span. A single-day all-day event has `lengthInDays == 1`. */
    val lengthInDays: Int = 1,
    /** Whether the all-day reminder is enabled. */
    val isReminderOn: Boolean = true,
)

/**
 * Lengths below 1 count as one day, so a length of 3 starting on the 10th ends on the 12th.
 */
fun AllDaySpan.lastDate(startDate: LocalDate): LocalDate =
    startDate.plus(lengthInDays.coerceAtLeast(1) - 1, DateTimeUnit.DAY)
