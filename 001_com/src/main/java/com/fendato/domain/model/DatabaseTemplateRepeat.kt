package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.serialization.Serializable

/**
 * When a template makes a new row on its own, stored per template note id in
 * [DatabaseBlock.repeatingTemplates]. Rows come on the days [frequency] picks from [startsOn] on,
 * at [time] or at the start of the day. [isoDaysOfWeek] (Monday = 1) is used by WEEKLY only, and a
 * MONTHLY rule repeats on [startsOn]'s day of the month. [lastCreatedOn] is the last day a row was
 * made for (or passed over when the rule was set), so no day gets two rows.
 */
@Serializable
@Immutable
data class DatabaseTemplateRepeat(
    val frequency: DatabaseRepeatFrequency,
    val startsOn: LocalDate,
    val isoDaysOfWeek: List<Int> = emptyList(),
    val time: LocalTime? = null,
    val lastCreatedOn: LocalDate? = null,
)
