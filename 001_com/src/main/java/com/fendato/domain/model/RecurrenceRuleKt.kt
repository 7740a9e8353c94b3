@file:JvmName("RecurrenceRuleKt")

package com.fendato.domain.model

import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.isoDayNumber

/**
 * Maps an ISO day-of-week number (1=Monday … 7=Sunday) back to a
 * [DayOfWeek]. Returns null for null or out-of-range values.
 */
fun isoDayNumberToDayOfWeek(isoDayNumber: Int?): DayOfWeek? =
    DayOfWeek.entries.find { it.isoDayNumber == isoDayNumber }

/** Serializes a set of [DayOfWeek] to a comma-separated ISO day-number string. */
fun Set<DayOfWeek>.toIsoDayNumberCsv(): String =
    joinToString(",") { it.isoDayNumber.toString() }
