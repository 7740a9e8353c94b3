package com.fendato.domain.model

import androidx.compose.runtime.Immutable
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

/** Time a date property takes when a time is switched on without one. */
val DEFAULT_PROPERTY_TIME = LocalTime(9, 0)

/** A date property's value: a start [date] and optional [endDate], each with an optional time. */
@Immutable
data class PropertyDateRange(
    val date: LocalDate? = null,
    val endDate: LocalDate? = null,
    val time: LocalTime? = null,
    val endTime: LocalTime? = null,
)
