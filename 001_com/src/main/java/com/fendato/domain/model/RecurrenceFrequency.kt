package com.fendato.domain.model

/**
 * How often a recurring task repeats.
 *
 * - DAILY — repeats every `interval` days.
 * - WEEKLY — repeats every `interval` weeks, on `daysOfWeek`.
 * - MONTHLY — repeats every `interval` months.
 * - YEARLY — repeats every `interval` years.
 */
enum class RecurrenceFrequency { DAILY, WEEKLY, MONTHLY, YEARLY }
