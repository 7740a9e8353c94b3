package com.fendato.presentation.calendar

import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate
import kotlinx.datetime.LocalDate

/** The date with full month name and year, as "March 5, 2026" in the regional order. */
internal fun formatFullDate(date: LocalDate): String = formatDate(date, DateTextStyle.FULL_MONTH_DAY_YEAR)
