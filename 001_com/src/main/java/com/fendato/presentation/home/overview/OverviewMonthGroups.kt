package com.fendato.presentation.home.overview

import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/** The month heading of a note time, as the overview lists group their blocks. */
internal fun monthYearOf(epochMillis: Long): String {
    val date = kotlin.time.Instant.fromEpochMilliseconds(epochMillis).toLocalDateTime(TimeZone.currentSystemDefault()).date
    return formatDate(LocalDate(date.year, date.month, 1), DateTextStyle.MONTH_YEAR)
}
