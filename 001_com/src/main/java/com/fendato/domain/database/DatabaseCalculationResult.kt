package com.fendato.domain.database

import kotlinx.datetime.LocalDate

/** The result of a column calculation; a null value means there was nothing to work on. */
sealed class DatabaseCalculationResult {
    data class Count(val value: Int) : DatabaseCalculationResult()
    data class NumberValue(val number: Double?) : DatabaseCalculationResult()
    data class DateValue(val date: LocalDate?) : DatabaseCalculationResult()
    /** The days between the earliest and latest date. */
    data class DayCount(val days: Int?) : DatabaseCalculationResult()
    /** A share of the rows in tenths of a percent, so 1234 is 123.4%. */
    data class Percent(val tenthsOfAPercent: Int) : DatabaseCalculationResult()
}
